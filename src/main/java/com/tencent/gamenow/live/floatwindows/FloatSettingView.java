/*
 * Floating settings menu offering a return to the live-room activity, a toggle that shows or hides
 * the small view, and ending the live stream after a confirm dialog. Its measured size is
 * published in static fields at construction. The return and stop actions, and a release on the
 * menu's own background, close it through FloatWindowManager.hideBubbleWindow.
 */
package com.tencent.gamenow.live.floatwindows;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.tencent.gamenow.R;
import com.tencent.gamenow.live.GameLivingActivity2;

import java.lang.reflect.Field;

public class FloatSettingView extends LinearLayout {
    private static int cachedStatusBarHeight;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    private final String levelLabel = "修改清晰度";
    /**
     * False means the next tap on the clarity row shows the small view; each tap flips it.
     */
    private boolean clarityLow = false;
    private Context hostContext;
    /**
     * Measured with unspecified specs, so they hold the menu's natural content size; static, so
     * the last constructed menu sets them.
     */
    public static int menuWidth;
    public static int menuHeight;

    /**
     * Inflates the setting menu and binds its buttons
     * 
     * @param context
     */
    public FloatSettingView(final Context context) {
        super(context);
        this.hostContext = context;

        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        LayoutInflater.from(context).inflate(R.layout.flowbuttonsettingplus,
                this);

        View view = findViewById(R.id.setting_window_layout);

        // measure(0, 0) passes MeasureSpec UNSPECIFIED on both axes, giving sizes before the view
        // is attached to any window.
        view.measure(0, 0);
        menuWidth = view.getMeasuredWidth();
        menuHeight = view.getMeasuredHeight();
        
        clarityLow = false;

        // 返回直播间按钮
        LinearLayout backLL = (LinearLayout) findViewById(R.id.back_linearlayout);
        backLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context.getApplicationContext(),
                        GameLivingActivity2.class);
                // NEW_TASK is required when starting from a context that is not an activity, and
                // REORDER_TO_FRONT brings an existing instance forward instead of creating
                // another.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(intent);
                closeMenu();
            }
        });

        ((LinearLayout) findViewById(R.id.setting_video_level))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Alternates show and hide, starting with show; the menu stays open.
                        if (clarityLow) {
                            FloatWindowManager.hideSmallView(hostContext);
                        } else {
                            FloatWindowManager.showSmallView(hostContext);
                        }
                        
                        clarityLow = !clarityLow;
                    }
                });
        
        findViewById(R.id.stop_live).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The first choice has no listener, so it only dismisses; the second closes the
                // menu and then notifies FloatWindowManager with 1 and an empty argument array.
                FloatWindowManager.showDialogWindow(hostContext, 
                        "确认结束游戏直播？", "取消", "确认", null, 
                        new ConfirmDialogView.ChoiceListener() {
                    @Override
                    public void onChoose() {
                        closeMenu();
                        FloatWindowManager.notifyDeprecated(1, new Object[0]);
                    }
                }, R.color.white);
            }
        });
    }


    /**
     * Intercept motion event
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP closes, so a tap on the menu background outside its buttons closes it on
        // release; all events are consumed.
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
            closeMenu();
            break;
        default:
            break;
        }

        // 拦截触摸事件
        return true;
    }

    public void setParams(WindowManager.LayoutParams params) {
        windowParams = params;
    }

    private void closeMenu() {
        FloatWindowManager.hideBubbleWindow(getContext());
    }

    /**
     * Cached statically; zero means unread, so a failed reflective lookup is retried on the next
     * call.
     */
    private int getStatusBarHeight() {
        if (cachedStatusBarHeight == 0) {
            try {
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
}
