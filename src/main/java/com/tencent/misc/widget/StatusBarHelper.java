/*
 * Measures the status bar height once through Config and adds a view of that height to the top of
 * the activity's decor view. The view starts hidden and stays in the decor view for the window's
 * lifetime. Its visibility and alpha are the only things changed afterwards.
 */
package com.tencent.misc.widget;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Tints the status bar area of an activity that draws under a translucent status bar: a view of
 * the status bar's height laid over the top of the window, shown by setTintEnabled.
 */
public class StatusBarHelper {

    /** Sizes of the system bars. */
    public static class Config {
        private final int statusBarHeight;

        Config(Activity activity) {
            Resources res = activity.getResources();
            // The height comes from the platform's own status_bar_height dimension; if that
            // identifier is not found, the height is 0 and the tint view has no height.
            int id = res.getIdentifier("status_bar_height", "dimen", "android");
            statusBarHeight = id > 0 ? res.getDimensionPixelSize(id) : 0;
        }

        public int getStatusBarHeight() {
            return statusBarHeight;
        }
    }

    private final Config config;
    private final View tintView;

    public StatusBarHelper(Activity activity) {
        config = new Config(activity);
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        tintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, config.getStatusBarHeight());
        params.gravity = Gravity.TOP;
        tintView.setLayoutParams(params);
        tintView.setBackgroundColor(0x99000000);
        tintView.setVisibility(View.GONE);
        // The decor view is cast to ViewGroup and given FrameLayout parameters, so the Gravity.TOP
        // placement relies on it laying children out like a FrameLayout.
        decorView.addView(tintView);
    }

    public void setTintEnabled(boolean enabled) {
        tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * The alpha scales the whole view, on top of the alpha already in its background colour.
     */
    public void setTintAlpha(float alpha) {
        tintView.setAlpha(alpha);
    }

    public Config getConfig() {
        return config;
    }
}
