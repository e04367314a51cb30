/*
 * A bare View subclass with no drawing or state of its own; each constructor only forwards to
 * View, so it can be inflated from layout XML.
 */
package com.tencent.gamenow.login;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class AnchorInfoView extends View {

    public AnchorInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnchorInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This four-argument View constructor exists only from API 21, hence the annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AnchorInfoView(Context context, AttributeSet attrs, int defStyleAttr,
                          int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


}
