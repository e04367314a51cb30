/*
 * A toast-style dialog. Calling show() displays it, fills in the icon, message and colors, and
 * starts a Timer that dismisses it after duration milliseconds. The static color strings are
 * shared by every instance and apply to each dialog shown after they are set.
 */
package com.tencent.qui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qui.util.DeviceUtil;

import java.util.Timer;
import java.util.TimerTask;

public class QQToastDialog extends Dialog {

	private View contentView;

	private CharSequence message;

	private Drawable iconDrawable;

	private int duration;

	private LinearLayout container;

	private GestureDetector gestureDetector;

	/**
	 * Must be a format Color.parseColor accepts, such as "#RRGGBB"; anything else throws
	 * IllegalArgumentException when the dialog is shown.
	 */
	public static String backgroundColor;

	public static String textColor;

	protected QQToastDialog(Context context) {

		super(context);

	}

	private void applyContent() {
		if (iconDrawable != null) {
			((ImageView) contentView.findViewById(R.id.toast_icon)).setImageDrawable(iconDrawable);
		} else {
			// 无图片
			ImageView imageView = (ImageView) contentView.findViewById(R.id.toast_icon);
		}
		if (message != null) {
			((TextView) contentView.findViewById(R.id.toast_msg)).setText(message);
		}
		if (backgroundColor != null) {
			int BackGroundColor = Color.parseColor(backgroundColor);
			container.setBackgroundColor(BackGroundColor);
		}

		if (textColor != null) {
			int TextColor = Color.parseColor(textColor);
			((TextView) contentView.findViewById(R.id.toast_msg)).setTextColor(TextColor);
			((ImageView) contentView.findViewById(R.id.toast_icon)).setColorFilter(TextColor, PorterDuff.Mode.MULTIPLY);
		}
		int statusBarHeight = getStatusBarHeight();
		ViewGroup.MarginLayoutParams marginParam = (ViewGroup.MarginLayoutParams) contentView.findViewById(R.id.toast_main)
				.getLayoutParams();
		// When DeviceUtil reports status bar mode 1, the main view is pushed down by the status
		// bar height.
		if (DeviceUtil.getStatusBarMode() == 1) {
			marginParam.setMargins(0, statusBarHeight, 0, 0);
		}

	}

	/**
	 * Reads the platform's status_bar_height dimension from system resources rather than this
	 * app's resources.
	 */
	public static int getStatusBarHeight() { // 获取状态栏高度
		return Resources.getSystem()
				.getDimensionPixelSize(Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android"));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return this.gestureDetector.onTouchEvent(event);
	}

	@Override
	public void show() {
		super.show();
		// Content is applied after super.show(), once the dialog window is showing.
		this.applyContent();
		final Timer t = new Timer();
		// The task runs on the Timer's own thread, and cancelling the Timer afterward ends that
		// thread. A negative duration makes schedule throw IllegalArgumentException.
		t.schedule(new TimerTask() {
			@Override
			public void run() {
				QQToastDialog.this.dismissSafely();
				t.cancel();
			}
		}, duration);
	}

	/**
	 * 关闭对话框，忽略异常
	 */
	public void dismissSafely() {
		// Any exception from dismiss is swallowed here, so it never escapes the timer task.
		try {
			super.dismiss();
		} catch (Exception e) {
		}
	}

}
