/*
 * Bitmap helpers. cropRect cuts a rectangle through Bitmap.createBitmap. cropTo16x9 sizes and
 * centres a crop and passes it to cropRect. saveBitmap encodes to a file chosen by extension, and
 * ensureDirectory makes a single directory level.
 */
package com.tencent.gamenow.util;

import android.graphics.Bitmap;

import com.tencent.gamelivemedia.common.Logger2;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtils {
  public static Bitmap cropRect(final Bitmap pBmpSource, final int x, final int y,
                                final int w, final int h) {
    Bitmap ret = null;

    // Returns null without cropping when w is not greater than x or h is not greater than y; an
    // OutOfMemoryError below also yields null.
    if (w - x <= 0 || h - y <= 0) {
      return ret;
    }

    try {
      ret = Bitmap.createBitmap(pBmpSource, x, y, w, h, null, false);
    } catch (OutOfMemoryError e) {
      Logger2.error("cropBitMapFromRect", "cropBitMapFromRect:" + e.getMessage());
    }

    return ret;
  }

  /**
   * 从原图中裁剪处 16：9 子图
   */
  public static Bitmap cropTo16x9(Bitmap srcBmp){
    if(srcBmp == null){
      return null;
    }
    int width = srcBmp.getWidth();
    int height = srcBmp.getHeight();
    // The unit is the smaller of height/16 and width/9, giving a crop of width 9*unit by height
    // 16*unit. Example: 1920x1080 gives units 67 and 213, so 603x1072 at (658, 4).
    int width_ = height/16;
    int height_ = width/9;
    int maxW = width_ > height_ ? height_ : width_;
    width_ = maxW * 9;
    height_ = maxW* 16;
    int widthDiff = width - width_;
    int heightDiff = height - height_;
    int startX = widthDiff / 2;
    int startY = heightDiff / 2;
    return cropRect(srcBmp,startX,startY,width_,height_);
  }

  public static boolean saveBitmap(Bitmap bm, String path) {
    File saveImg = new File(path);
    File parentFile = saveImg.getParentFile();

    if (!parentFile.exists()) {
      parentFile.mkdirs();
    }

    FileOutputStream fos = null;
    boolean success = false;

    try {
      fos = new FileOutputStream(saveImg);
      // The check is case-sensitive: ".png" gives lossless PNG, and anything else, ".PNG"
      // included, gives JPEG at quality 80.
      if (path.endsWith(".png")) {
        bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
      } else {
        bm.compress(Bitmap.CompressFormat.JPEG, 80, fos);
      }
      // success means no exception was thrown; the boolean returned by compress is not consulted.
      success = true;
    } catch (Exception e) {
      e.printStackTrace();
      success = false;
    } finally {
      if (fos != null) {
        try {
          fos.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    return success;
  }

  public static boolean ensureDirectory(String dir) {
    File file = new File(dir);
    // mkdir creates only the last path level, unlike the mkdirs used in saveBitmap; true if the
    // directory already exists.
    return file.exists() || file.mkdir();
  }
}
