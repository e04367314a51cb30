/*
 * Builds a dialog whose content is a spinner and, when a message is given, a white text line below
 * it, on a translucent dark window with no title. showTimed shows the dialog and posts a timeout
 * to a main-thread handler. The timeout cancels the dialog only if it is still showing. The
 * overridden cancel first removes that pending timeout, so cancelling by hand or by code leaves no
 * callback queued on the main looper.
 */
package com.tencent.now.app.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Spinner dialog with an optional message. showTimed closes it by itself after the given seconds
 * unless it was cancelled before.
 */
public class QTXProgressDialog extends Dialog {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                cancel();
            }
        }
    };

    public QTXProgressDialog(Context context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // 16 dp of padding converted to pixels; at density 2.0 this is 32 px on every side.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        root.addView(new ProgressBar(context));
        if (!TextUtils.isEmpty(message)) {
            TextView text = new TextView(context);
            text.setText(message);
            text.setTextColor(Color.WHITE);
            root.addView(text);
        }
        setContentView(root);
        // Touching outside does not close the dialog.
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(0x99000000));
        }
    }

    public static QTXProgressDialog showTimed(Context context, String message, float seconds) {
        QTXProgressDialog dialog = new QTXProgressDialog(context, message);
        dialog.show();
        // Seconds become milliseconds by truncating the product: 1.5 gives 1500 ms, and 0.0005
        // gives 0, which runs the timeout on the next pass of the main looper.
        dialog.handler.postDelayed(dialog.timeout, (long) (seconds * 1000));
        return dialog;
    }

    @Override
    public void cancel() {
        handler.removeCallbacks(timeout);
        super.cancel();
    }
}
