// Stand-in for the WNS base library's TaskThread (not available): a HandlerThread whose messages go
// to the given Handler.Callback.
package com.tencent.base.os;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Messenger;

public class TaskThread {
    private final HandlerThread thread;
    private final Handler handler;
    private final Messenger messenger;

    /**
     * @param daemon whether the thread may stop with the process without being shut down
     * @param priority an android.os.Process thread priority
     */
    public TaskThread(String name, boolean daemon, int priority, Handler.Callback callback) {
        thread = new HandlerThread(name, priority);
        thread.setDaemon(daemon);
        thread.start();
        handler = new Handler(thread.getLooper(), callback);
        messenger = new Messenger(handler);
    }

    public Handler getHandler() {
        return handler;
    }

    public Messenger getMessenger() {
        return messenger;
    }

    public Thread getThread() {
        return thread;
    }

    /** Ends the thread once the messages already queued are handled. */
    public void shutdown() {
        thread.quitSafely();
    }
}
