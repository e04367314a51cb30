package com.qq.qtx;

/**
 * Registered through AudioEngine.RegisterNetworkSink, which passes it to native code.
 */
public interface INetworkSink {
	/**
	 * 发送音频数据报。
	 * @param data 音频数据
	 * @param len 音频数据长度
	 * @param head_len 音频头长度
	 * @param nUserID 发送音频信息的用户ID,包括keytime等
	 * @return 发送是否成功 0-成功 ,其他-失败
	 */
	public int SendNetPacket(byte data[], int len, int head_len, int nUserID);
	
	/**
	 * 发送音频结束包
	 * @param wSequence
	 * @return
	 */
	public int SendEOS(int wSequence);

}
