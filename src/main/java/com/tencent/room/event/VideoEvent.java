/*
 * Event that bundles a room id, an integer type, a RoomContext and an enabled flag; the
 * constructor copies each argument straight into the public field of the same role.
 */
package com.tencent.room.event;

import com.tencent.now.app.videoroom.logic.RoomContext;

public class VideoEvent extends BaseEvent {

    public long roomId;

    public int type;

    public RoomContext roomInfo;

    public boolean enabled;

    public VideoEvent(long roomId, int type, RoomContext roomInfo, boolean enabled) {
        this.roomId = roomId;
        this.type = type;
        this.roomInfo = roomInfo;
        this.enabled = enabled;
    }
}
