/*
 * Pixel and density conversions and screen-size queries, all read from a context's display
 * metrics.
 */
package com.tencent.misc.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class ScreenUtils {

    public static int dpToPx(Context context, float dp) {
        
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values: density
        // 2.75 with 10 dp gives 27.5 + 0.5, which is 28.
        int px = (int) ((double) displayMetrics.density * dp + 0.5);
        return px;
    }
    
    public static int pxToDp(Context context, float px) {
        
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The same rounding applies in reverse: 100 px at density 3 gives 33.33 + 0.5, which
        // truncates to 33 dp.
        int dp = (int) ((double) px / displayMetrics.density + 0.5);
        return dp;
    }

    static int cachedValue = -1;

    public static int getScreenWidth(Context context) {
        
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.heightPixels;
    }

    /**
     * Reads the default display through WindowManager into a fresh metrics object, instead of
     * using the resource metrics that the methods above read.
     */
    public static DisplayMetrics getDisplayMetrics(Context context){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static int getContentHeight(Activity activity) {
        // Display height minus the status bar height; an activity whose status bar reports 0 gets
        // the full height.
        return getDisplayMetrics(activity).heightPixels - CompatUtils.getStatusBarHeight(activity);
    }
}
