/*
 * Lazily starts one HandlerThread and publishes its Looper in ObjectRegistry; the synchronized
 * check makes repeat calls return without starting a second thread.
 */
package com.tencent.mediasdk.nowsdk.tools;

import android.os.HandlerThread;

/**
 * Starts the shared network I/O thread once and registers its Looper as "io_looper".
 */
public class LooperRegistry {
    public static final String IO_LOOPER = "io_looper";

    public static synchronized void initialize() {
        if (ObjectRegistry.getInstance().get(IO_LOOPER) != null) {
            return;
        }
        HandlerThread thread = new HandlerThread("media_io");
        thread.start();
        ObjectRegistry.getInstance().put(IO_LOOPER, thread.getLooper());
    }
}
