/*
 * Draggable floating logo button that lives in its own window. A press enlarges the logo and swaps
 * in the pressed image, moves drag the window by rewriting the shared WindowManager.LayoutParams,
 * and a release within a few pixels of the press opens the bubble menu at the button's position.
 * setParams must be given the params the view was added with before the first drag, since
 * updatePosition and showMenu read them. Touch y values have the status bar height subtracted so
 * they are measured from below the status bar.
 */
package com.tencent.gamenow.live.floatwindows;

import android.content.Context;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.gamelivemedia.rtmpsdk.report.NetSpeedMonitor;
import com.tencent.gamenow.R;

import java.lang.reflect.Field;
import java.util.Timer;

/**
 * Float logo button
 */
public class FloatLogoButton extends LinearLayout {
    /**
     * Shared by all instances; 0 means not yet read, so a failed lookup is retried on the next
     * call.
     */
    private static int cachedStatusBarHeight;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    private float offsetX;
    private float offsetY;
    private float rawX;
    private float rawY;
    private float downRawX;
    private float downRawY;
    private int buttonWidth;
    private int buttonHeight;

    private Timer timer;
    private ImageView logoView;

    private NetSpeedMonitor.SpeedListener rtmpCallback;

    /**
     * Cancels the timer if one is set, then removes the speed listener from NetSpeedMonitor.
     */
    public void release() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        NetSpeedMonitor.removeListener(this.rtmpCallback);
    }

    /**
     * Handle touch events
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            logoView.setImageResource(R.drawable.float_bt_pressed);
            // Enlarges to 1.5 times with integer division, e.g. 81x81 becomes 121x121; the up case
            // restores the intrinsic size.
            setLogoSize(buttonWidth * 3 / 2, buttonHeight * 3 / 2);
            // Touch point inside the view, kept so the window's corner stays at the same offset
            // from the finger while dragging.
            offsetX = event.getX();
            offsetY = event.getY();
            downRawX = event.getRawX();
            downRawY = event.getRawY() - getStatusBarHeight();
            rawX = event.getRawX();
            rawY = event.getRawY() - getStatusBarHeight();
            break;
        case MotionEvent.ACTION_MOVE:
            rawX = event.getRawX();
            rawY = event.getRawY() - getStatusBarHeight();
            updatePosition();
            break;
        case MotionEvent.ACTION_UP:
            setLogoSize(buttonWidth, buttonHeight);
            logoView.setImageResource(R.drawable.game_logo);
            float xDiff = (downRawX - rawX) >= 0 ? downRawX - rawX : rawX
                    - downRawX;
            float yDiff = (downRawY - rawY) >= 0 ? downRawY - rawY : rawY
                    - downRawY;
            // Counts as a tap when the finger moved under 10 px on both axes, e.g. down at
            // (200,300) and up at (206,295) give 6 and 5 and open the menu.
            if (xDiff < 10 && yDiff < 10) {
                // If click occurs, show button menu
                showMenu();
            }
            break;
        default:
            break;
        }
        return true;
    }

    public void setParams(WindowManager.LayoutParams params) {
        windowParams = params;
    }

    private void updatePosition() {
        windowParams.x = (int) (rawX - offsetX);
        windowParams.y = (int) (rawY - offsetY);
        windowManager.updateViewLayout(this, windowParams);
    }

    private void showMenu() {
        FloatWindowManager.showBubbleWindow(getContext(), windowParams.x,
                windowParams.y, buttonWidth, buttonHeight);
    }

    private int getStatusBarHeight() {
        if (cachedStatusBarHeight == 0) {
            try {
                // Looks up the platform's internal status_bar_height resource id by reflection,
                // then resolves it to pixels.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                cachedStatusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return cachedStatusBarHeight;
    }
    
    private void setLogoSize(int width, int height) {
        if (logoView != null) {
            LayoutParams params = (LayoutParams) logoView.getLayoutParams();
            params.width = width;
            params.height = height;
            logoView.setLayoutParams(params);
        }
    }

    /**
     * The button is the game logo at its own size; it is enlarged from that size while pressed.
     */
    protected FloatLogoButton(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        logoView = new ImageView(context);
        logoView.setImageResource(R.drawable.game_logo);
        buttonWidth = logoView.getDrawable().getIntrinsicWidth();
        buttonHeight = logoView.getDrawable().getIntrinsicHeight();
        addView(logoView, new LayoutParams(buttonWidth, buttonHeight));
    }
}
