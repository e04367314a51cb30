package com.tencent.hy.module.room;

import com.tencent.hy.module.roomlist.RoomListItem;

/**
 * Groups two list items. Both start null until assigned.
 */
public class RoomPair {
	public RoomListItem first;
	public RoomListItem second;
}
