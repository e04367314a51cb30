/*
 * Each factory creates a CustomizedDialog, sets title and message, then adds buttons left first
 * and right second, so the order of the addButton calls fixes their positions. Only createDialog
 * can use a theme other than THEME. It adapts the platform's DialogInterface.OnClickListener by
 * wrapping it, so the left button reports BUTTON_NEGATIVE and the right one BUTTON_POSITIVE.
 */
package com.tencent.qui.util;

import android.content.Context;
import android.content.DialogInterface;

import com.tencent.qui.CustomizedDialog;

/**
 * Builds the app's alert dialogs: one button (tips) or two buttons (left cancels, right confirms).
 * Style 1 puts the right button in bold.
 */
public class DialogUtils {
    private static final int THEME = android.R.style.Theme_Dialog;

    public static CustomizedDialog createOneBtnDialog(Context context, String title, String message, String btnText,
                                                      CustomizedDialog.DialogClickListener listener) {
        // The single button is tagged RIGHT and is never bold.
        return new CustomizedDialog(context, THEME).setTitleText(title).setMessage(message)
                .addButton(btnText, CustomizedDialog.DialogBtn.RIGHT, listener, false);
    }

    public static CustomizedDialog createTwoBtnDialogWithStyle(Context context, String title, String message,
                                                               String leftText, String rightText,
                                                               CustomizedDialog.DialogClickListener leftListener,
                                                               CustomizedDialog.DialogClickListener rightListener,
                                                               int style) {
        // Only style 1 bolds the right button; any other value leaves both plain.
        return new CustomizedDialog(context, THEME).setTitleText(title).setMessage(message)
                .addButton(leftText, CustomizedDialog.DialogBtn.LEFT, leftListener, false)
                .addButton(rightText, CustomizedDialog.DialogBtn.RIGHT, rightListener, style == 1);
    }

    public static CustomizedDialog createTwoBtnDialog(Context context, String title, String message,
                                                      String leftText, String rightText,
                                                      CustomizedDialog.DialogClickListener leftListener,
                                                      CustomizedDialog.DialogClickListener rightListener) {
        // Style 0 gives two plain buttons.
        return createTwoBtnDialogWithStyle(context, title, message, leftText, rightText, leftListener, rightListener, 0);
    }

    /** Two buttons with plain DialogInterface listeners; theme 0 is the default dialog theme. */
    public static CustomizedDialog createDialog(Context context, int theme, String title, String message,
                                                String leftText, String rightText,
                                                DialogInterface.OnClickListener leftListener,
                                                DialogInterface.OnClickListener rightListener) {
        // Theme 0 falls back to THEME; any other value is passed on as a style resource.
        return new CustomizedDialog(context, theme == 0 ? THEME : theme).setTitleText(title).setMessage(message)
                .addButton(leftText, CustomizedDialog.DialogBtn.LEFT, wrap(leftListener, DialogInterface.BUTTON_NEGATIVE), false)
                .addButton(rightText, CustomizedDialog.DialogBtn.RIGHT, wrap(rightListener, DialogInterface.BUTTON_POSITIVE), false);
    }

    private static CustomizedDialog.DialogClickListener wrap(final DialogInterface.OnClickListener listener, final int which) {
        if (listener == null) {
            // A null listener gives a null wrapper, so that button only dismisses the dialog.
            return null;
        }
        return new CustomizedDialog.DialogClickListener() {
            @Override
            public void onClick(DialogInterface dialog, CustomizedDialog.DialogBtn btn) {
                // The DialogBtn from the dialog is dropped, and the constant chosen when wrapping
                // is passed instead.
                listener.onClick(dialog, which);
            }
        };
    }
}
