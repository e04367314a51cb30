/*
 * Two-button dialog built on BaseDialogFragment. Its content view is inflated up front by create,
 * so the fluent setters can fill the title, buttons and a custom view before the dialog is shown.
 * Each button calls its optional DialogButtonListener and then dismisses the dialog, allowing
 * state loss. The window itself is a SafeDialog. On recreation from saved state, onCreateView
 * inflates again from the layout id stored in onSaveInstanceState, with no listeners set.
 */
package com.tencent.now.framework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.afwrapper.R;
import com.tencent.component.core.log.Logger2;

public class CustomizedDialog extends BaseDialogFragment {

  private View rootView;
  private TextView titleView;
  private TextView msgView;
  private TextView msgWithoutTitleView;
  private Button leftButton;
  private Button rightButton;
  private int layoutRes;

  /**
   * Static, so every init call overwrites the text size and content width shared by all instances.
   */
  static Paint contentPaint = new Paint();

  static int contentWidth;

  public enum DialogBtn {
    LEFT,
    RIGHT
  }

  /**
   * Ready-made button listener that only dismisses the dialog it is given, logging any exception
   * instead of throwing it.
   */
  public static final DialogButtonListener dismissListener = new DialogButtonListener() {

    @Override
    public void onClick2(Dialog dialog, DialogBtn which) {
      try {
        dialog.dismiss();
      } catch (Exception e) {
        Logger2.printException(e);
      }
    }
  };

  private DialogButtonListener leftListener;
  private DialogButtonListener rightListener;

  public interface DialogButtonListener {
    public void onClick2(Dialog dialog, DialogBtn which);
  }

  /**
   * Inflating here rather than in onCreateView is what lets the setters work right after create.
   */
  public static CustomizedDialog create(Context context, int layoutRes) {
    CustomizedDialog dialog = new CustomizedDialog();
    dialog.init(context, layoutRes);
    return dialog;
  }

  public void init(Context context, int layoutRes) {
    contentPaint.setTextSize(context.getResources().getDimension(R.dimen.customized_dialog_content_text_size));
    contentWidth = context.getResources().getDimensionPixelSize(R.dimen.customized_dialog_content_width);
    LayoutInflater flater = LayoutInflater.from(context);
    View rootView = flater.inflate(layoutRes, null, false);
    titleView = (TextView) rootView.findViewById(R.id.dialog_title);
    msgView = (TextView) rootView.findViewById(R.id.dialog_msg_text);
    msgWithoutTitleView = (TextView) rootView.findViewById(R.id.dialog_msg_text_without_title);
    leftButton = (Button) rootView.findViewById(R.id.dialog_left_btn);
    rightButton = (Button) rootView.findViewById(R.id.dialog_right_btn);
    // The listener runs before the dismiss, so it is handed the dialog while it is still open.
    leftButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (leftListener != null) {
          leftListener.onClick2(getDialog(), DialogBtn.LEFT);
        }
        dismissAllowingStateLoss();
      }
    });
    rightButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (rightListener != null) {
          rightListener.onClick2(getDialog(), DialogBtn.RIGHT);
        }
        dismissAllowingStateLoss();
      }
    });
    // The title and both message views start hidden; setTitle shows the title only for non-empty
    // text.
    titleView.setVisibility(View.GONE);
    msgView.setVisibility(View.GONE);
    msgWithoutTitleView.setVisibility(View.GONE);
    // layoutRes is saved in onSaveInstanceState so a recreated instance can inflate the same
    // layout.
    this.layoutRes = layoutRes;
    this.rootView = rootView;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    return new SafeDialog(getActivity(), R.style.AppDialog);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // rootView is null only on an instance not built by create, as on restore. The layout falls
    // back to dialog_simple_layout when no id was saved.
    if (rootView == null) {
      int layout = savedInstanceState.getInt("layout", R.layout.dialog_simple_layout);
      init(inflater.getContext(), layout);
    }
    return rootView;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt("layout", layoutRes);
  }

  /**
   * Needs init to have run, since it reads rootView. The layout must contain a LinearLayout with
   * id customized_view_layout, which is made visible and receives the view.
   */
  public CustomizedDialog addCustomView(View view) {
    LayoutInflater inflater = (LayoutInflater) rootView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    LinearLayout customizedViewLayout = (LinearLayout) rootView.findViewById(R.id.customized_view_layout);
    customizedViewLayout.setVisibility(View.VISIBLE);
    customizedViewLayout.addView(view);

    return this;
  }

  public CustomizedDialog setTitle(String title) {
    // Null views mean init has not run. The setters then change nothing but still return this for
    // chaining.
    if (titleView != null) {
      titleView.setText(title);
      titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }
    return this;
  }

  public CustomizedDialog setLeftListener(DialogButtonListener listener) {
    leftListener = listener;
    return this;
  }

  public CustomizedDialog setRightListener(DialogButtonListener listener) {
    rightListener = listener;
    return this;
  }

  public CustomizedDialog setLeftText(String text) {
    if (leftButton != null) {
      leftButton.setText(text);
    }
    return this;
  }

  public CustomizedDialog setRightText(String text) {
    if (rightButton != null) {
      rightButton.setText(text);
    }
    return this;
  }

  public CustomizedDialog setLeftButton(String text, DialogButtonListener listener) {
    setLeftText(text);
    setLeftListener(listener);
    return this;
  }

  public CustomizedDialog setRightButton(String text, DialogButtonListener listener) {
    setRightText(text);
    setRightListener(listener);
    return this;
  }

  @Override
  public void dismiss() {
    // Any exception from the base dismiss is logged rather than thrown.
    try {
      super.dismiss();
    } catch (Exception e) {
      Logger2.printException(e);
    }
  }

  @Override
  public void dismissAllowingStateLoss() {
    // Same as dismiss: failures are logged and swallowed.
    try {
      super.dismissAllowingStateLoss();
    } catch (Exception e) {
      Logger2.printException(e);
    }
  }


}
