/*
 * Abstract base for chat list entries; it declares only the Flag enum.
 */
package com.tencent.hy.module.liveroom.adapter;

/**
 * 聊天数据项
 */
public abstract class ChatItem {


	
	public static enum Flag {
		unknow_flag,
		privilege_message_normal_flag, privilege_message_checked_flag
	}
	
	
	
}
