package com.tencent.hy.module.room;

import com.tencent.hy.module.roomlist.RoomItem;

/**
 * Groups two list items and the room item of the current room. All start null until assigned.
 */
public class RoomPair {
	public RoomItem first;
	public RoomItem second;
	public RoomItem roomItem;
}
