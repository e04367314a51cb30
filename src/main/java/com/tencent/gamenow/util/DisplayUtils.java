/*
 * Fills a new DisplayMetrics from the window manager's default display on each call; the context
 * must supply the window service.
 */
package com.tencent.gamenow.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtils {
  public static DisplayMetrics getDisplayMetrics(Context context) {
    WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics dm = new DisplayMetrics();
    manager.getDefaultDisplay().getMetrics(dm);
    return dm;
  }
}
