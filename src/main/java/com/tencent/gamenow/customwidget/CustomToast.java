/*
 * Builds toasts whose view is an inflated layout with a chosen background drawable and message.
 * Long toasts stay visible because they are shown again on a timer. show() builds the view, then
 * either shows it once with the short length or hands the toast to scheduleToast. scheduleToast
 * shows it again every TOAST_INTERVAL ms until a second timer cancels both the toast and the
 * repeating timer after the requested duration.
 */
package com.tencent.gamenow.customwidget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.gamenow.R;

import java.util.Timer;
import java.util.TimerTask;

public class CustomToast extends LinearLayout
{
	private LinearLayout toastLayout;
	private int width;
	private int height;
	
	private CustomToast(Context context, int resId, String content) {
		super(context);
		setupView(context, resId, content);
	}
	
	private  void setupView(Context context, int resId, String content){
		LayoutInflater.from(context).inflate(R.layout.toast_custmon_view, this);
		toastLayout = (LinearLayout) findViewById(R.id.toastCustomLinLayout);
		toastLayout.setBackground(getResources().getDrawable(resId));
		
		TextView txV = (TextView) findViewById(R.id.toastMsgTV);
		//设置文字颜色根据背景色改变
		if(R.drawable.toast_bg_black == resId ||  R.drawable.toast_bg_green == resId || R.drawable.toast_bg_red == resId){
			txV.setTextColor(0xFFFFFFFF);
		}
		txV.setText(content);
		
		//测量自己，以供后面的计算
		toastLayout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		width = toastLayout.getMeasuredWidth();
		height = toastLayout.getMeasuredHeight();
	}
	
	private void setBGColor(int resId){
		toastLayout.setBackgroundResource(resId);
	}
	
	/**
	 * Shows a toast with the given background; a duration longer than
	 * TOAST_SHORT keeps the toast re-shown until it has passed.
	 * @param duration in ms
	 */
	public static void show(Context context,String text, int bgColorId, int duration) {
		Toast toast = new Toast(context);
		CustomToast y = new CustomToast(context, bgColorId, text);
		toast.setView(y);
		
		// Example: a duration of 2000 shows once with LENGTH_SHORT, while 5000 goes to the
		// repeating schedule.
		if(TOAST_SHORT>=duration){
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.show();
		}else{
			toast.setDuration(Toast.LENGTH_LONG);
			scheduleToast(toast,duration);
		}		
	}
	
	private static final int TOAST_INTERVAL = 3500;
	private static final int TOAST_SHORT = 2000;
	private static void scheduleToast(final Toast toast, final int time) {
		final Timer t1 = new Timer();
		// A delay of 0 shows the toast at once, then again every 3500 ms, about the platform's
		// long-toast length, so each new show starts as the previous one ends.
		t1.schedule(new TimerTask() {
			@Override
			public void run() {
				toast.show();
			}
		}, 0, TOAST_INTERVAL);

		Timer t2 = new Timer();
		// With time 5000, the toast is shown at 0 and 3500 ms, and this one-shot task at 5000 ms
		// cancels the toast and stops t1.
		t2.schedule(new TimerTask() {
			@Override
			public void run() {
				toast.cancel();
				t1.cancel();
			}
		}, time);
	}
}
