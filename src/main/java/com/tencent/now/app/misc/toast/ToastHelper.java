/*
 * Builds toasts on the application context and shows them. Every show overload funnels into the
 * String form, which posts to a main-looper Handler when called off the main thread. makeToast
 * then returns either the platform's plain text toast or a custom centred TextView toast,
 * depending on whether iconFor maps the type to a drawable. hideInputMethod is a separate helper
 * that dismisses the soft keyboard.
 */
package com.tencent.now.app.misc.toast;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.now.app.AppRuntime;

/**
 * App-wide toasts. isLong picks the long duration; iconType puts an icon before the text:
 * 0 failure, 1 notice, 2 success, any other value none. Calls from any thread are shown on the
 * main thread.
 */
public class ToastHelper {
    public static final int ICON_FAIL = 0;
    public static final int ICON_NOTICE = 1;
    public static final int ICON_SUCCESS = 2;

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void show(int resId, boolean isLong) {
        // -1 matches none of the icon cases, so the plain toast is used.
        show(resId, isLong, -1);
    }

    public static void show(int resId, boolean isLong, int iconType) {
        show(AppRuntime.getAppContext().getString(resId), isLong, iconType);
    }

    public static void show(String text, boolean isLong) {
        show(text, isLong, -1);
    }

    public static void show(final String text, final boolean isLong, final int iconType) {
        // Comparing loopers tells whether the caller is on the main thread. If it is, the toast is
        // shown at once; otherwise it is posted, which is why the parameters are final for the
        // Runnable.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            makeToast(text, isLong, iconType).show();
        } else {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    makeToast(text, isLong, iconType).show();
                }
            });
        }
    }

    private static Toast makeToast(String text, boolean isLong, int iconType) {
        Context context = AppRuntime.getAppContext();
        int duration = isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        int icon = iconFor(iconType);
        if (icon == 0) {
            return Toast.makeText(context, text, duration);
        }
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        // The icon goes in the top drawable slot, above the text. The padding is 12 dp converted
        // to pixels, so density 3 gives 36 px on every side.
        view.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setBackgroundResource(android.R.drawable.toast_frame);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(duration);
        // The icon toast is centred on screen, while the plain toast keeps the platform's default
        // placement.
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }

    private static int iconFor(int iconType) {
        switch (iconType) {
            case ICON_FAIL:
                return android.R.drawable.ic_delete;
            case ICON_NOTICE:
                return android.R.drawable.ic_dialog_info;
            case ICON_SUCCESS:
                return android.R.drawable.checkbox_on_background;
            default:
                return 0;
        }
    }

    public static void hideInputMethod(Context context, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // A flags value of 0 hides the keyboard with no extra condition; a null manager is
            // simply skipped.
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }
}
