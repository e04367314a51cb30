/*
 * Static entry point that forwards commands to a shared Broadcaster; until the package-visible
 * broadcaster field is assigned, send returns false and register does nothing.
 */
package com.tencent.intervideo.xstub;

import android.os.Bundle;

import com.tencent.intervideo.xstub.broadcast.Broadcaster;
import com.tencent.intervideo.xstub.broadcast.CommandListener;

public class StubBridge {
    static Broadcaster broadcaster;
    static int version = 0;
    private static boolean initialized = false;

    public static int getVersion() {
        return version;
    }

    public static boolean send(String cmd, Bundle data) {
        // Returning false lets callers tell that nothing was broadcast.
        if (broadcaster == null) return false;
        return broadcaster.sendCommand(cmd, data);
    }

    public static void register(String cmd, CommandListener listener) {
        if (broadcaster != null) {
            broadcaster.registerReceiver(cmd, listener);
        }
    }
}
