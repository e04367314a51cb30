/*
 * Mutable public-field record for one listed room, with no validation and no defaults beyond
 * Java's zero and null.
 */
package com.tencent.hy.module.roomlist;

/**
 * One live room as listed: its id, anchor, name and the version of its cover picture.
 */
public class RoomItem {
    public long roomId;
    public long anchorUin;
    public String roomName;
    public long coverVersion;
}
