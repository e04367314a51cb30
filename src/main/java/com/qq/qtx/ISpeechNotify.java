package com.qq.qtx;

/**
 * Registered through AudioEngine.RegisterNotify, which passes it to native code.
 */
public interface ISpeechNotify {

	/**
	 * 观察者模式主动通知
	 * @param eventId 事件Id
	 * @param eventParam1 事件参数1
	 * @param eventParam2 事件参数2
	 * @return
	 */
	public int SpeechNotify(int eventId, int eventParam1, int eventParam2);
}
