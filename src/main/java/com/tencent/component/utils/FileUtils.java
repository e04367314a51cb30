/*
 * File helpers: recursive deletion of a path, writing a JSONObject to a file and reading one back,
 * and converting an image's EXIF orientation tag into a rotation in degrees. Each helper reports
 * failure through its return value (false, null or 0) after printing the exception, rather than
 * throwing.
 */
package com.tencent.component.utils;

import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONObject;

public final class FileUtils
{
  /**
   * Deletes children depth-first before their directory, because a directory that still has
   * entries cannot be deleted. A path that does not exist is ignored.
   */
  private static void deleteRecursively(File file)
  {
    if (file.exists())
      if (file.isDirectory()) {
        File[] files = file.listFiles();
        if ((files != null) && (files.length > 0)) {
          for (File f : files) {
            deleteRecursively(f);
          }
        }
        file.delete();
      } else {
        file.delete();
      }
  }

  public static void deletePath(String path)
  {
    File file = new File(path);
    deleteRecursively(file);
  }

  /**
   * Returns true only when the whole string has been written and the writer closed. A null json
   * returns false, and any existing file is deleted before writing.
   */
  public static boolean writeJsonFile(JSONObject json, String filePath)
  {
    boolean result = false;
    if (json != null) {
      String jsonStr = json.toString();
      File file = new File(filePath);
      File parent = file.getParentFile();
      if (!parent.exists()) {
        parent.mkdirs();
      }
      if (file.exists()) {
        file.delete();
      }
      try
      {
        FileWriter fw = new FileWriter(filePath);
        fw.write(jsonStr);
        fw.flush();
        fw.close();
        result = true; } catch (IOException e) { e.printStackTrace(); }

    }

    return result;
  }

  /**
   * Joins the file's lines without separators and parses the result. A null path, a missing file,
   * or a read or parse error all return null.
   */
  public static JSONObject readJsonFile(String filePath)
  {
    JSONObject json = null;
    if (filePath != null) {
      File file = new File(filePath);
      if (file.exists())
        try {
          StringBuffer buffer = new StringBuffer();
          FileInputStream is = new FileInputStream(file);
          InputStreamReader isr = new InputStreamReader(is);
          BufferedReader reader = new BufferedReader(isr);
          String line;
          while ((line = reader.readLine()) != null)
          {
            buffer.append(line);
          }
          reader.close();
          is.close();
          json = new JSONObject(buffer.toString());
        } catch (Exception e) {
          e.printStackTrace();
        }
    }
    return json;
  }

  public static int getImageRotation(String path) {
    int rotation = 0;
    if (!TextUtils.isEmpty(path)) {
      try {
        ExifInterface exifInterface = new ExifInterface(path);
        int orientation = exifInterface.getAttributeInt("Orientation", 1);
        // EXIF orientation 6 maps to 90, 3 to 180 and 8 to 270. Any other value, including the
        // default 1, leaves rotation at 0.
        switch (orientation) {
        case 6:
          rotation = 90;
          break;
        case 3:
          rotation = 180;
          break;
        case 8:
          rotation = 270;
          break;
        }
      }
      catch (Exception e)
      {
        // unreadable image: no rotation
      }
    }
    return rotation;
  }
}
