/*
 * Sets the given drawable as the view's background through View.setBackground.
 */
package com.tencent.now.app.common.widget.pulltorefresh;

import android.graphics.drawable.Drawable;
import android.view.View;

public class BackgroundUtils {

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }
}
