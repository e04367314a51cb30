/*
 * Wraps a text control. The constructor caches the text, color and size from JNI, and createView
 * applies them once to a new TextView. updateLayout pushes each value to the view only when JNI
 * reports a change, so createView must run before it.
 */
package com.tencent.sealsplatformteam.cppsdk.control;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.tencent.sealsplatformteam.cppsdk.SealsJNI;

public class TextControl extends BaseControl {
    private TextView textView;
    private String text;
    private String textColor;
    private int textSize;

    public TextControl(SealsJNI jni, long controlId, int index) {
        super(jni, controlId, index);
        text = jni.getText(controlId);
        textColor = jni.getTextColor(controlId);
        textSize = jni.getTextSize(controlId);
    }

    @Override
    public View createView(Context ctx) {
        if (textView == null) {
            textView = new TextView(ctx);
            textView.setText(text);
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, for
            // example a hex value without its leading '#'.
            textView.setTextColor(Color.parseColor(textColor));
            // The size is taken as density-independent pixels, so a value of 14 becomes 14 dp on
            // any screen density.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }
        return textView;
    }

    @Override
    public void updateLayout(long controlId) {
        super.updateLayout(controlId);

        final String newText = jni.getText(controlId);
        if (!newText.equals(text)) {
            text = newText;
            textView.setText(text);
        }

        final String newTextColor = jni.getTextColor(controlId);
        if (!newTextColor.equals(textColor)) {
            textColor = newTextColor;
            textView.setTextColor(Color.parseColor(textColor));
        }

        final int newTextSize = jni.getTextSize(controlId);
        // Sizes are primitives, so plain inequality is enough here, unlike the string checks
        // above.
        if (newTextSize != textSize) {
            textSize = newTextSize;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }
    }

    @Override
    protected View getView() {
        return textView;
    }
}
