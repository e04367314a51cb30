/*
 * Turns three screen broadcasts into events posted on EventCenter, and register builds a filter
 * for exactly those actions. Screen on and off are only delivered to receivers registered in code,
 * which is why registration goes through a Context.
 */
package com.tencent.now.framework.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.component.core.event.EventCenter;
import com.tencent.component.core.log.Logger2;

/**
 * Screen state receiver: posts ActivityCode 1 when the screen turns on, 2 when it turns off and 3
 * when the user unlocks it.
 */
public class ScreenMonitor extends BroadcastReceiver {

    public static void register(Context context, ScreenMonitor monitor) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(monitor, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger2.info("ScreenMonitor", "screen " + action);
        // Any other action is logged but posts nothing.
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            EventCenter.post(new ActivityCode(1));
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            EventCenter.post(new ActivityCode(2));
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            EventCenter.post(new ActivityCode(3));
        }
    }
}
