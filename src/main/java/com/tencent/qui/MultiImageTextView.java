/*
 * A TextView subclass used for each text line of the form item; the two shorter constructors chain
 * to the three-argument one, which passes everything to TextView.
 */
package com.tencent.qui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;

public class MultiImageTextView extends TextView {
    private ArrayList<Object> items = new ArrayList<Object>();

    private StringBuilder textBuilder = new StringBuilder();

    /**
     * For creation in code, with no XML attributes.
     */
    public MultiImageTextView(Context context) {
        this(context, null);
    }

    public MultiImageTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiImageTextView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
    }
}
