/*
 * Event carrying only a status code, with no room data of its own.
 */
package com.tencent.hy.module.roomlist;

/**
 * Posted when the room list has been fetched; code 0 means success.
 */
public class RoomListEvent {
    public int code;
}
