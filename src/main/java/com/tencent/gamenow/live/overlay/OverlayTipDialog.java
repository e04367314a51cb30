/*
 * Shows a plain alert dialog with a fixed Chinese title, help message and confirm button. The null
 * click listener means the button only dismisses the dialog, and nothing is passed back to the
 * caller.
 */
package com.tencent.gamenow.live.overlay;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.tencent.now.framework.dialog.BaseDialogFragment;

/**
 * Help for the overlay editor: what the stickers are and how to edit them.
 */
public class OverlayTipDialog extends BaseDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("添加的文字和图片会叠加在直播画面上，观众可以看到。\n"
                        + "拖动图层可移动位置，点击图层后拖动角点可缩放。\n"
                        + "点击保存后生效。")
                .setPositiveButton("知道了", null)
                .create();
    }
}
