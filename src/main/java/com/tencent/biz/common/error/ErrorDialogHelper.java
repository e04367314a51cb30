/*
 * Formats an error as HTML, with the message on top and the ErrorInfo detail below in small grey
 * text, and shows it in a non-cancelable AlertDialog whose OK button dismisses the dialog and then
 * calls an optional Callback.
 */
package com.tencent.biz.common.error;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;

import com.tencent.biz.common.util.ErrorInfo;

/**
 * Error dialog of the live pages: the message, and under it in small grey type the error detail
 * (codes, room, user) that support asks for.
 */
public class ErrorDialogHelper {

    public interface Callback {
        void onConfirm();
    }

    public static String buildErrorHtml(String msg, int errorCode, String subCode, int retFlag, int errorType,
                                        long roomId, long subRoomId, long uin) {
        // With an empty message ErrorInfo.build starts with a space, e.g. " (1002006) room:123
        // uin:456", which trim removes.
        String detail = ErrorInfo.build("", errorCode, subCode, retFlag, errorType, roomId, subRoomId, uin).trim();
        // Both parts are HTML-encoded, so markup inside the message or detail shows as text when
        // Html.fromHtml parses the result.
        return TextUtils.htmlEncode(msg == null ? "" : msg) + "<br/><small><font color=\"#999999\">"
                + TextUtils.htmlEncode(detail) + "</font></small>";
    }

    public static AlertDialog show(Activity activity, String html, final Callback callback) {
        // Returns null without showing anything when the activity is missing or finishing, so
        // callers must allow a null dialog and a callback that never fires.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(Html.fromHtml(html))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }
}
