package com.tencent.hy.module.roomlist;

import com.tencent.hy.common.service.ListHolder;

/**
 * The "roomlist_service": holds the rooms of the fetched room list.
 */
public class RoomListService extends ListHolder<RoomItem> {
}
