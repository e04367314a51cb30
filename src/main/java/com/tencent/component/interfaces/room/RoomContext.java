/*
 * Adds public, unsynchronized fields to RoomInfo. liveInfo starts as an empty LiveVideoInfoNew,
 * while protocol, anchorInfo and errMsg start null and channelId starts at 0.
 */
package com.tencent.component.interfaces.room;

import com.tencent.component.interfaces.room.inner.AnchorInfoNew;
import com.tencent.component.interfaces.room.inner.LiveVideoInfoNew;
import com.tencent.component.interfaces.room.inner.ProtocolData;

/**
 * A room after entering it: the enter-room reply (protocol data, sub-room channel, error text),
 * its anchor and the live video shown in it.
 */
public class RoomContext extends RoomInfo {
    public int channelId;
    public boolean connected;
    public boolean useAltLiveType;
    public String errMsg;
    public ProtocolData protocol;
    public AnchorInfoNew anchorInfo;
    public LiveVideoInfoNew liveInfo = new LiveVideoInfoNew();
}
