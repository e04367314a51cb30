/*
 * Loads images from a file path at a bounded size, turns them upright by their EXIF orientation,
 * and encodes bitmaps as Base64 JPEG text. getImageSize reads only the dimensions.
 * decodeSampledBitmap combines those dimensions with getExifOrientation to pick a power-of-two
 * sample size, and decodeRotatedBitmap applies the EXIF rotation or mirror to that result.
 * Failures are printed and turned into null, 0 or an empty string rather than thrown.
 */
package com.tencent.od.app.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageUtils
{
  public static String unknownPrefix = "unknown_";

  /**
   * Maps EXIF orientation 3, 6 and 8 to 180, 90 and 270 degrees; unreadable EXIF and every other
   * value, including the mirrored ones, give 0.
   */
  public static int getExifOrientation(String path)
  {
    ExifInterface exif;
    int i = 0;
    try
    {
      exif = new ExifInterface(path);
    }
    catch (IOException e)
    {
      Log.e("compress.Utils", "cannot read exif", e);
      exif = null;
    }
    if (exif != null)
    {
      int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
      Log.i("compress.Utils", "getExifOrientation  orientation  =====" + orientation + "=====");
      if (orientation != -1)
        switch (orientation)
        {
        case 3:
          i = 180;
          break;
        case 6:
          i = 90;
          break;
        case 8:
          i = 270;
          break;
        default:
          break;
        }
    }
    Log.i("compress.Utils", "getExifOrientation degree =======" + i + "==========");
    return i;
  }

  public static Bitmap decodeSampledBitmap(String path, int maxWidth, int maxHeight)
  {
    Bitmap bitmap = null;
    if ((TextUtils.isEmpty(path)) || (maxWidth <= 0) || (maxHeight <= 0))
      return bitmap;
    Point sourceRect = getImageSize(path);
    if (sourceRect == null)
      return bitmap;
    int exifOrientation = getExifOrientation(path);
    // A sideways image stores its displayed height as its width, so the bounds are swapped to
    // match the stored dimensions.
    if ((exifOrientation == 90) || (exifOrientation == 270)) {
      int maxRes = maxWidth;
      maxWidth = maxHeight;
      maxHeight = maxRes;
    }
    int ratio = 1;
    // Doubles the ratio while both sides still exceed the bounds, stopping once either fits.
    // Example: 4000x3000 into 1000x1000 goes to 2 (2000x1500), then 4 (1000x750), where 1000 >
    // 1000 fails, so the ratio is 4.
    while ((sourceRect.x / ratio > maxWidth) && (sourceRect.y / ratio > maxHeight)) {
      ratio *= 2;
      if (ratio > Math.pow(2.0D, 5.0D))
        break;
    }
    // Estimates 4 bytes per pixel for the image clipped to the bounds, against an eighth of the
    // heap limit; 1000x1000 needs 4,000,000 bytes, under 32 MB from a 256 MB heap, so ratio2 stays
    // 1.
    long needed = (long) Math.min(maxWidth, sourceRect.x) * Math.min(maxHeight, sourceRect.y) * 4L;
    long limit = Runtime.getRuntime().maxMemory() / 8L;
    int ratio2 = 1;
    while (needed / ratio2 >= limit) {
      ratio2 *= 2;
      if (ratio > Math.pow(2.0D, 5.0D))
        break;
    }
    BitmapFactory.Options biuldOptions = new BitmapFactory.Options();
    // Both factors are powers of two, so their product is too.
    biuldOptions.inSampleSize = (ratio * ratio2);
    biuldOptions.inPreferredConfig = Bitmap.Config.RGB_565;
    FileInputStream instream = null;
    try {
      instream = new FileInputStream(path);
      bitmap = BitmapFactory.decodeStream(instream, null, biuldOptions);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
    } finally {
      if (instream != null)
        try {
          instream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
    }
    return bitmap;
  }

  /**
   * The bounds are swapped for sideways images inside decodeSampledBitmap, so they are given here
   * in displayed orientation.
   */
  public static Bitmap decodeRotatedBitmap(String path, int maxWidth, int maxHeight)
  {
    // scaleX starts at -1 so that orientation 2 only has to keep it; every other branch resets it
    // to 1.
    int scaleX = -1;
    int degree = 0;
    int scaleY = 1;
    if ((TextUtils.isEmpty(path)) || (maxWidth <= 0) || (maxHeight <= 0))
      return null;
    Bitmap sampled = decodeSampledBitmap(path, maxWidth, maxHeight);
    if (sampled == null)
      return null;
    try
    {
      // Absent orientation defaults to 1; 5, 7 and other values reach default and get no
      // transform.
      switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1))
      {
      case 2:
        // horizontal flip: keeps scaleX = -1
        break;
      case 3:
        degree = 180;
        scaleX = 1;
        break;
      case 4:
        scaleX = 1;
        scaleY = -1;
        break;
      case 6:
        degree = 90;
        scaleX = 1;
        break;
      case 8:
        degree = 270;
        scaleX = 1;
        break;
      default:
        scaleX = 1;
        break;
      }
      Matrix matrix = new Matrix();
      matrix.postRotate(degree);
      matrix.postScale(scaleX, scaleY);
      return Bitmap.createBitmap(sampled, 0, 0, sampled.getWidth(), sampled.getHeight(), matrix, true);
    }
    catch (IOException e)
    {
      // The already decoded bitmap is dropped and null is returned.
      e.printStackTrace();
      return null;
    }
  }

    /**
     * Reads only the header through inJustDecodeBounds. Returns null only if the file cannot be
     * opened or memory runs out; otherwise the Point holds whatever outWidth and outHeight the
     * decoder set.
     */
    public static Point getImageSize(String path) {
        FileInputStream instream = null;
        Point imageSize = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            instream = new FileInputStream(path);
            BitmapFactory.decodeStream(instream, null, opts);
            imageSize = new Point();
            imageSize.x = opts.outWidth;
            imageSize.y = opts.outHeight;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError err) {
            err.printStackTrace();
        } finally {
            if (instream != null) {
                try {
                    instream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return imageSize;
    }



  /**
   * Compresses at JPEG quality 90 and encodes with flag 0, Base64.DEFAULT, which wraps lines; a
   * null bitmap or a failure yields an empty string.
   */
  public static String bitmapToBase64(Bitmap bitmap)
  {
    String result = "";
    ByteArrayOutputStream baos = null;
    if (bitmap != null)
    {
      try
      {
        baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        baos.flush();
        baos.close();
        result = Base64.encodeToString(baos.toByteArray(), 0);
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (baos != null)
          try {
            baos.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
      }
    }
    return result;
  }
}
