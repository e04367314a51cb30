/*
 * Static helpers for sharing. The Weibo OAuth token is saved to, loaded from and removed from
 * StorageUtil under the same four keys. Bitmaps are JPEG-encoded, shrunk to fit 32 KB, or
 * center-cropped into a scaled square. isQqInstalled checks for a package, and two share app ids
 * are read from AppConfig.
 */
package com.tencent.now.app.share;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.utils.AppConfig;
import com.tencent.hy.common.storage.StorageUtil;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class ShareUtils
{
  public static void saveWeiboToken(Oauth2AccessToken token)
  {
    // A null token is ignored and nothing is written.
    if (token != null) {
      StorageUtil.putString("sina_uid", token.getUid());
      StorageUtil.putString("sina_access_token", token.getToken());
      StorageUtil.putString("sina_refresh_token", token.getRefreshToken());
      StorageUtil.putLong("sina_expires_in", token.getExpiresTime());
    }
  }

  public static Oauth2AccessToken loadWeiboToken()
  {
    // Never returns null: absent values come back as empty strings and an expiry of 0, so callers
    // must inspect the fields rather than test for null.
    Oauth2AccessToken token = new Oauth2AccessToken();
    token.setUid(StorageUtil.getString("sina_uid", ""));
    token.setToken(StorageUtil.getString("sina_access_token", ""));
    token.setRefreshToken(StorageUtil.getString("sina_refresh_token", ""));
    token.setExpiresTime(StorageUtil.getLong("sina_expires_in", 0L));
    return token;
  }

  public static void clearWeiboToken()
  {
    StorageUtil.remove("sina_uid");
    StorageUtil.remove("sina_access_token");
    StorageUtil.remove("sina_refresh_token");
    StorageUtil.remove("sina_expires_in");
  }

  // Shrinks the thumbnail in 30px steps until its JPEG data fits into 32 KB.
  public static byte[] compressThumbnail(Bitmap bitmap, Bitmap source)
  {
    // The first attempt encodes bitmap as given; every retry rescales source instead.
    byte[] bytes = bitmapToByteArray(bitmap, false);
    if (((byte[])bytes).length > 32768) {
      int i = 300;
      while (i > 0) {
        i -= 30;
        // Widths go 270, 240 and so on, keeping source's aspect ratio: a 600x400 source first
        // becomes 270x180. Multiplying before dividing delays integer truncation to the last step.
        bitmap = Bitmap.createScaledBitmap(source, i, i * source.getHeight() / source.getWidth(), true);
        bytes = bitmapToByteArray(bitmap, false);
        if (bytes.length <= 32768)
          break;
        // Each rejected copy is recycled before the next, smaller try; the copy that fits is left
        // alive.
        bitmap.recycle();
      }
    }
    return bytes;
  }

  public static byte[] bitmapToByteArray(Bitmap bitmap, boolean flag) {
    byte[] abyte;
    abyte = null;
    // Returns null for a null or recycled bitmap; otherwise the result is JPEG at quality 85.
    if (bitmap != null) {
      if(bitmap.isRecycled()){
    	Logger2.error("ShareUtils", "bmpToByteArray fail bmp isRecycled");
    	return abyte;
      }
      ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
      bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 85, bytearrayoutputstream);
      abyte = bytearrayoutputstream.toByteArray();
      try{
    	  bytearrayoutputstream.close();
      }catch (Exception e) {
    	  e.printStackTrace();
      }
    }
    return abyte;
  }
  
  public static boolean isQqInstalled(Context context){
    if(context == null){
    	return false;
    }
    // On API 24 and above the package is looked up directly; older versions scan the whole
    // installed-package list.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
    {
      return isQqInstalledByPackage(context);
    }else
    {
      List<PackageInfo>  packages = context.getPackageManager().getInstalledPackages(0);
      boolean ret = false;
      if(packages != null){
        for(PackageInfo pi : packages){
          if("com.tencent.mobileqq".equals(pi.packageName)){
            ret = true;
            break;
          }
        }
      }
      return ret;
    }
  }

  public static boolean isQqInstalledByPackage(Context context){
    if(context != null){
      PackageManager manager = context.getPackageManager();
      try{
        PackageInfo info = manager.getPackageInfo("com.tencent.mobileqq",PackageManager.GET_ACTIVITIES);
        if(info != null){
          return true;
        }
      }catch (PackageManager.NameNotFoundException e){
        e.printStackTrace();
      }
    }
    return false;
  }

  public static Bitmap cropToSquare(Bitmap srcBitmap, int minSize) {
    Bitmap temp = null;
    if (srcBitmap != null) {
      int srcWidth = srcBitmap.getWidth();
      int srcHeight = srcBitmap.getHeight();
      Matrix matrix = new Matrix();
      // scale maps the shorter side to minSize. Example: 400x600 with minSize 200 gives scale 0.5,
      // a 400x400 crop starting at y=100, and a 200x200 result.
      float scale = (float) minSize / Math.min(srcWidth, srcHeight);

      if (srcHeight >= srcWidth) {
        try {
          matrix.postScale(scale, scale);
          temp = Bitmap.createBitmap(srcBitmap, 0, (srcHeight - srcWidth) / 2, srcWidth, srcWidth, matrix, true);
        } catch (OutOfMemoryError e) {
          e.printStackTrace();
        }
      } else {
        try {
          matrix.postScale(scale, scale);
          temp = Bitmap.createBitmap(srcBitmap, (srcWidth - srcHeight) / 2, 0, srcHeight, srcHeight, matrix, true);
        } catch (OutOfMemoryError e) {
          e.printStackTrace();
        }
      }
    }
    return temp;
  }

  public static String getVersionName(){
    // Returns AppConfig's Weixin share app id, not a version string.
    return AppConfig.getWeixinShareAppId();
  }

  public static String getChannelId(){
    // Returns AppConfig's QQ share app id.
    return AppConfig.getQqShareAppId();
  }
}
