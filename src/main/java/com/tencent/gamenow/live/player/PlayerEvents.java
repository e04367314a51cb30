/*
 * Callback set a player reports through; BasePlayer keeps one PlayerEventListener, supplied by
 * setup or by attachChannel, whichever ran last.
 */
package com.tencent.gamenow.live.player;

@Deprecated
public abstract interface PlayerEvents {
	interface PlayerEventListener {
        void onReady();
        void onStateChanged(int state);
        void onErrorInfo(int errCode, String errInfo);
        void onRoomState(int closeType, String closeDescription, String notice, String closeTips, boolean changeLandscape, int livetype);
        void onMessage(String message);
        void onTimeUpdate(long duration, long currentPosition, long cachedPosition);

        void onClosed();
        
        void onChatEvent(String payLoad);

        void onUploadMicEvent(int type, int eventCode, String json);

        void onIsNotWifi();
    }
}
