/*
 * Downloads a bitmap over a plain GET. openStream returns the response stream, or null on
 * IOException. loadBitmap decodes that stream and returns null when it could not be opened or the
 * data does not decode. Both block the calling thread on network I/O.
 */
package com.tencent.gamenow.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RemoteBitmapLoader {
  public static Bitmap loadBitmap(String url) {
    Bitmap bitmap = null;
    InputStream is = openStream(url);
    if (is != null) {
      BufferedInputStream bis = new BufferedInputStream(is);
      bitmap = BitmapFactory.decodeStream(bis);
    }

    return bitmap;
  }

  public static InputStream openStream(String url) {
    HttpURLConnection conn = null;
    try {
      URL u = new URL(url);
      conn = (HttpURLConnection) u.openConnection();
      // Only the connection step is bounded, at 2000 ms; reading the response has no limit set
      // here.
      conn.setConnectTimeout(2000);
      conn.setRequestMethod("GET");
      InputStream is = conn.getInputStream();
      return is;
    } catch (IOException e) {
      e.printStackTrace();
    }
    return null;
  }
}
