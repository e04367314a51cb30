/*
 * The constructor builds the whole layout in code. A vertical white panel holds a title and a
 * message, each hidden until given non-empty text, above a 48 dp button row. addButton appends
 * equal-width text buttons to that row in call order, so the first one added sits on the left.
 * Each click calls the listener and then dismiss. The setters return this so calls can be chained,
 * as DialogUtils does.
 */
package com.tencent.qui;

import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Dialog with an optional title, a message and one or two buttons. A button runs its listener and
 * then closes the dialog. Style 1 puts the right button in bold.
 */
public class CustomizedDialog extends Dialog {

    /**
     * Only tags which button was clicked for the listener; it does not decide where the button
     * sits.
     */
    public enum DialogBtn {
        LEFT,
        RIGHT
    }

    public interface DialogClickListener {
        void onClick(DialogInterface dialog, DialogBtn which);
    }

    /** Same role as DialogClickListener under the other method name. */
    public interface OnDialogClickListener extends DialogClickListener {
        void onDialogClick(DialogInterface dialog, DialogBtn which);

        @Override
        default void onClick(DialogInterface dialog, DialogBtn which) {
            onDialogClick(dialog, which);
        }
    }

    private final TextView titleView;
    private final TextView messageView;
    private final LinearLayout buttonBar;

    public CustomizedDialog(Context context, int theme) {
        super(context, theme);
        // Must come before setContentView, because requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = dp(context, 20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // At least 270 dp wide, even with short text.
        root.setMinimumWidth(dp(context, 270));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.BLACK);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(pad, pad, pad, 0);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setTextColor(0xff333333);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(pad, pad, pad, pad);
        messageView.setVisibility(View.GONE);
        root.addView(messageView);

        buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(buttonBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 48)));

        setContentView(root);
        if (getWindow() != null) {
            // A transparent window background leaves only the white panel visible instead of the
            // theme's frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private static int dp(Context context, int dp) {
        // Rounds to the nearest pixel: 270 dp at density 2.625 is 708.75 + 0.5, giving 709.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public CustomizedDialog setTitleText(String title) {
        titleView.setText(title);
        // Null or empty text hides the view so it takes no space.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public CustomizedDialog setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        return this;
    }

    /** Adds a button; the listener gets this dialog and which, then the dialog closes. */
    public CustomizedDialog addButton(String text, final DialogBtn which, final DialogClickListener listener, boolean bold) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        button.setTextColor(0xff12b7f5);
        if (bold) {
            button.setTypeface(Typeface.DEFAULT_BOLD);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(CustomizedDialog.this, which);
                }
                // Runs after the listener, and also when there is none, so every button closes the
                // dialog.
                dismiss();
            }
        });
        // Width 0 with weight 1 gives each button an equal share of the row.
        buttonBar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return this;
    }

    /**
     * The manager and tag are not used; the dialog is shown directly.
     */
    public void show(FragmentManager manager, String tag) {
        show();
    }

    /**
     * Same as show(manager, tag): both arguments are ignored.
     */
    public void showDialog(FragmentManager manager, String tag) {
        show();
    }
}
