/*
 * A plain data holder: senders fill the two public ints, and receivers compare operType against
 * the constants.
 */
package com.tencent.hy.common.event;

/**
 * Phone and live-state broadcast for the players: operType is the operation (-103 call in, -104 call
 * off, -8 live state), liveType the detail code.
 */
public class VideoBroadcastEvent {
    public static final int CALLIN_VIDEOEND = -103;
    public static final int CALLOFF_VIDEOSTART = -104;

    public int operType;
    public int liveType;
}
