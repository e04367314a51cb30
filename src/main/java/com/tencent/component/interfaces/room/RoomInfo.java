/*
 * A plain holder whose nested objects are created with it, so groupInfo, anchorIds and stream are
 * non-null unless reassigned, and their numbers start at 0. StreamData's byte arrays and lists
 * start null, and nothing here copies them. A caller that keeps one shares it with whoever filled
 * it.
 */
package com.tencent.component.interfaces.room;

import java.util.List;

/**
 * The room a player runs in: its id, the group (channel) it belongs to, the anchor's ids and the
 * stream the player sends.
 */
public class RoomInfo {
    public int roomId;
    public GroupInfo groupInfo = new GroupInfo();
    public AnchorIds anchorIds = new AnchorIds();
    public StreamData stream = new StreamData();

    public static class GroupInfo {
        public int groupId;
    }

    public static class AnchorIds {
        public long first;
    }

    /** The stream's address, first frame and codec data; discardReason is set when it is dropped. */
    public static class StreamData {
        public String url;
        public byte[] data;
        public byte[] extra;
        public boolean keyFrame;
        public byte[] sps;
        public byte[] pps;
        public byte[] extraData;
        public byte[] header;
        public long timestamp;
        public long duration;
        public List<Integer> videoFrameSizes;
        public List<Integer> audioFrameSizes;
        public List<Integer> frameTypes;
        public List<Integer> keyFrameIndices;
        public String discardReason;
    }
}
