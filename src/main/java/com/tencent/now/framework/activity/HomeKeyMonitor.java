/*
 * BroadcastReceiver with static helpers that register it for ACTION_CLOSE_SYSTEM_DIALOGS and
 * unregister it; both calls must use the same instance.
 */
package com.tencent.now.framework.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.component.core.log.Logger2;

/**
 * Watches the system-dialog close broadcast while the app is in front, which is how a press of
 * the home key (reason "homekey") or the recent-apps key shows up.
 */
public class HomeKeyMonitor extends BroadcastReceiver {

    public static void register(Context context, HomeKeyMonitor monitor) {
        context.registerReceiver(monitor, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public static void unregister(Context context, HomeKeyMonitor monitor) {
        context.unregisterReceiver(monitor);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The reason extra is only logged and nothing else is done; a missing extra is printed as
        // null.
        Logger2.info("HomeKeyMonitor", "system dialogs closed, reason " + intent.getStringExtra("reason"));
    }
}
