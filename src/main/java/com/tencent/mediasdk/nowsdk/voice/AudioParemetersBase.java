/*
 * Public mutable room and user identifiers, all starting at zero, with no behaviour.
 */
package com.tencent.mediasdk.nowsdk.voice;

public class AudioParemetersBase {

	public long RoomId = 0;
	public long SubRoomId = 0;
	public int  sttype = 0;
	public int  userType = 0;
	public int  userPrivilege = 0;
    public long uin = 0;
    public long anchoruin = 0;
}
