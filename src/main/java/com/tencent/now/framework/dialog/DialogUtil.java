/*
 * Factory helpers that build a CustomizedDialog from the simple layout with a custom view, an
 * optional title and two buttons, and make it non-cancelable.
 */
package com.tencent.now.framework.dialog;

import android.content.Context;
import android.view.View;

import com.tencent.afwrapper.R;
import com.tencent.component.core.log.Logger2;

public class DialogUtil {

  private static CustomizedDialog createBaseDialog(Context c) {
    Logger2.info("DialogUtil", "createDialogInternal");
    return CustomizedDialog.create(c, R.layout.dialog_simple_layout);
  }

  public static CustomizedDialog createDialog(Context c, View customizedView,
                                              String title,
                                              String leftText, String rightText,
                                              CustomizedDialog.DialogButtonListener leftListener,
                                              CustomizedDialog.DialogButtonListener rightListener) {
    Logger2.info("DialogUtil", "createCustomizedDialog,three");

    // A null context returns null, so callers must check the result before showing it.
    if (null == c) {
      return null;
    }

    CustomizedDialog dialog = createBaseDialog(c);
    // setCancelable(false) comes last in the chain, so the dialog is not cancelable and closes
    // only through its buttons or an explicit dismiss.
    dialog.addCustomView(customizedView)
            .setTitle(title)
            .setLeftButton(leftText, leftListener)
            .setRightButton(rightText, rightListener)
            .setCancelable(false);

    return dialog;
  }

  public static CustomizedDialog createSimpleDialog(Context c, View customizedView,
                                                    String leftText, String rightText,
                                                    CustomizedDialog.DialogButtonListener leftListener,
                                                    CustomizedDialog.DialogButtonListener rightListener) {
    Logger2.info("DialogUtil", "createCustomizedDialog,four");
    // Passes a null title, which setTitle treats as empty, so the title stays hidden.
    return createDialog(c, customizedView, null, leftText, rightText, leftListener, rightListener);
  }
}
