/*
 * Holds one voice event for a user id, with an event code, a parameter and a creation time in
 * milliseconds. Two events are equal when their uin and event code match, whatever their param or
 * time.
 */
package com.tencent.mediasdk.nowsdk.voice;

public class VoiceEvent {
    public static final int EVENT_VOICE = 0;
    public static final int EVENT_EOS = 1;

    private long uin;
    private int event;
    private int param;
    private long time;

    public VoiceEvent() {
        this.time = System.currentTimeMillis();
    }

    public VoiceEvent(long uin, int event, int param) {
        this.uin = uin;
        this.event = event;
        this.param = param;
        this.time = System.currentTimeMillis();
    }

    public long getUin() {
        return this.uin;
    }

    public void setUin(long uin) {
        this.uin = uin;
    }

    public int getEvent() {
        return this.event;
    }

    public int getParam() {
        return this.param;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public boolean equals(Object obj) {
        return obj == this ||
                ((obj instanceof VoiceEvent) &&
                 ((VoiceEvent)obj).uin == uin && ((VoiceEvent)obj).event == event);
    }

    /**
     * Folds the 64-bit uin into 32 bits by XORing its high and low halves, then mixes in event, so
     * the hash agrees with equals; for uin 1 and EVENT_EOS the hash is 31 * 1 + 1 = 32.
     */
    @Override
    public int hashCode() {
        return 31 * (int) (uin ^ (uin >>> 32)) + event;
    }
}
