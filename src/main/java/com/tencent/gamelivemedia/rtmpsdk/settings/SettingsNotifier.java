/*
 * Lazily created singleton that holds one listener; registering a new one replaces the previous
 * one.
 */
package com.tencent.gamelivemedia.rtmpsdk.settings;

/**
 * Tells the one registered listener that the video settings (bitrate, size, fps) changed, so the
 * encoder chain can be rebuilt with them.
 */
public class SettingsNotifier {
    private static SettingsNotifier instance;
    private ChangeListener listener;

    public interface ChangeListener {
        void onSettingsChanged();
    }

    public static synchronized SettingsNotifier getInstance() {
        if (instance == null) {
            instance = new SettingsNotifier();
        }
        return instance;
    }

    public synchronized void setListener(ChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is copied under the lock and called outside it, so the callback runs without
     * holding the monitor and may itself call setListener.
     */
    public void notifyChanged() {
        ChangeListener l;
        synchronized (this) {
            l = listener;
        }
        if (l != null) {
            l.onSettingsChanged();
        }
    }
}
