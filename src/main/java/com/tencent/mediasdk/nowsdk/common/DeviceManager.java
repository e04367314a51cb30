/*
 * Static helpers that read the current screen size, density and orientation from the Context's
 * resources; nothing is cached, so each call reflects the present configuration.
 */
package com.tencent.mediasdk.nowsdk.common;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Screen size and density helpers.
 */
public class DeviceManager {

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel for positive input; at density
     * 2.75, 10 dp gives 27.5 + 0.5 = 28 px.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isScreenPortrait(Context context) {
        // Any orientation other than landscape, including an undefined one, counts as portrait.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Screen height less the status bar. */
    public static int getContentViewHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int statusBar = 0;
        // When the platform has no such dimen, getIdentifier returns 0, so nothing is subtracted
        // and the full screen height is returned.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            statusBar = context.getResources().getDimensionPixelSize(id);
        }
        return dm.heightPixels - statusBar;
    }
}
