/*
 * Fans out audio and video messages to registered observers through one lazily created instance.
 * dispatch and addObserver create that instance on first use, while removeObserver does nothing
 * before then. Each dispatch calls every current observer in the order they were added.
 */
package com.tencent.gamenow.live.avservice;

import com.tencent.component.core.log.Logger2;

import java.util.Vector;

/**
 * 音视频服务消息分发中心。
 */

public class AVMessageCenter {
    private final String TAG = "ActAVSerMsgCenter";

    public interface AVMessageObserver {
        public void onMessage(int msgType, int timestamp, Object extras);
    }

    private static AVMessageCenter instance;
    /**
     * A Vector, with null and duplicate observers refused on add, so each observer is called once
     * per dispatch.
     */
    private Vector<AVMessageObserver> observers;

    private AVMessageCenter() {
        observers = new Vector<>();
    }

    public static void dispatch(int msgType, int timestamp, Object extras) {
        // If no observer was ever added, this only creates an empty instance and logs.
        if (instance == null) {
            instance = new AVMessageCenter();
        }
        instance.notifyObservers(msgType, timestamp, extras);
    }

    public static void addObserver(AVMessageObserver observer) {
        if (instance == null) {
            instance = new AVMessageCenter();
        }
        instance.addObserverIfAbsent(observer);
    }

    public static void removeObserver(AVMessageObserver observer) {
        if (instance != null) {
            instance.removeObserverInternal(observer);
        }
    }

    private void notifyObservers(int msgType, int timestamp, Object extras) {
        Logger2.info(TAG, "sendObservers");
        for (AVMessageObserver messageObserver : observers) {
            messageObserver.onMessage(msgType, timestamp, extras);
        }
    }

    private boolean addObserverIfAbsent(AVMessageObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
            return true;
        }
        return false;
    }

    private void removeObserverInternal(AVMessageObserver observer) {
        observers.remove(observer);
    }
}
