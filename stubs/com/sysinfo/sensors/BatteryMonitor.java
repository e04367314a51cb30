// Stand-in for the system-sensor library (com.sysinfo.sensors): battery temperature from the
// sticky ACTION_BATTERY_CHANGED broadcast.
package com.sysinfo.sensors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryMonitor {
    private static volatile int sTemperature = -1;
    private static BroadcastReceiver sReceiver;

    public static synchronized void start(Context context) {
        if (sReceiver != null) {
            return;
        }
        sReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                update(intent);
            }
        };
        update(context.getApplicationContext().registerReceiver(sReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
    }

    public static synchronized void stop(Context context) {
        if (sReceiver == null) {
            return;
        }
        try {
            context.getApplicationContext().unregisterReceiver(sReceiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }
        sReceiver = null;
    }

    private static void update(Intent intent) {
        if (intent != null) {
            // EXTRA_TEMPERATURE is in tenths of a degree C.
            int t = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -10);
            sTemperature = t < 0 ? -1 : t / 10;
        }
    }

    public static int getTemperature() {
        return sTemperature;
    }
}
