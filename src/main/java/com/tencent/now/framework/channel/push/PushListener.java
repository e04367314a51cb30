/*
 * Callback that receives a push's command number and raw message bytes.
 */
package com.tencent.now.framework.channel.push;

/**
 * 拿到推送下发的信息后回调的接口
 */
public interface PushListener {
	
	public void onRecv(int cmd, byte[] msgBody);

}
