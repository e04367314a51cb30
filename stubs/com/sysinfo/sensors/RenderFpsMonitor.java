// Stand-in for the system-sensor library (com.sysinfo.sensors): counts display frames with
// Choreographer and reports frames per second to one listener.
package com.sysinfo.sensors;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

public class RenderFpsMonitor {
    public interface Listener {
        void onRenderFps(int fps);
    }

    private static Listener sListener;
    private static int sFrames;
    private static long sWindowStart;
    private static boolean sRunning;

    private static final Choreographer.FrameCallback sCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            Listener l = sListener;
            if (l == null) {
                sRunning = false;
                return;
            }
            if (sWindowStart == 0) {
                sWindowStart = frameTimeNanos;
            }
            sFrames++;
            long elapsed = frameTimeNanos - sWindowStart;
            if (elapsed >= 1000000000L) {
                l.onRenderFps((int) (sFrames * 1000000000L / elapsed));
                sFrames = 0;
                sWindowStart = frameTimeNanos;
            }
            Choreographer.getInstance().postFrameCallback(this);
        }
    };

    public static void setListener(final Listener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sListener = listener;
                if (listener != null && !sRunning) {
                    sRunning = true;
                    sFrames = 0;
                    sWindowStart = 0;
                    Choreographer.getInstance().postFrameCallback(sCallback);
                }
            }
        });
    }
}
