/*
 * Plain ImageView subclass that adds no behavior. Its three constructors pass the context, the
 * attributes and the default style straight to ImageView, so it can be created from code or
 * inflated from a layout.
 */
package com.tencent.now.app.common.widget.apng;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view for animated-PNG gift images; as a plain ImageView it shows the image's default
 * (first) frame.
 */
public class APngImageView extends ImageView {

    public APngImageView(Context context) {
        super(context);
    }

    public APngImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public APngImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
