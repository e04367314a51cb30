package com.tencent.mediasdk.nowsdk.voice;

/**
 * Receives one voice packet as raw bytes.
 */
public interface IReceiveVoicePacket {
	void onReceiveVoicePacket(byte[] voicePacket);
}
