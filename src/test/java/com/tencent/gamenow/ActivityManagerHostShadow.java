/*
 * Shadows ActivityManager.getProcessMemoryInfo so it returns one default Debug.MemoryInfo per
 * requested pid instead of null.
 */
package com.tencent.gamenow;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * The host's answer that Robolectric leaves out: Android gives one memory record per pid asked for
 * (the crash handler reads them), where Robolectric's system service gives null.
 */
@Implements(ActivityManager.class)
public class ActivityManagerHostShadow extends ShadowActivityManager {
    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        // The array matches pids in length, so an empty pids array gives an empty result.
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            // Every slot is filled, so callers indexing by pid position never meet a null entry.
            infos[i] = new Debug.MemoryInfo();
        }
        return infos;
    }
}
