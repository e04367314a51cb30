/*
 * Holds one audio frame as a byte array or a ByteBuffer, plus its size.
 */
package com.tencent.mediasdk.opensdkrtmp;

import com.tencent.mediasdk.interfaces.DataBuffer;

import java.nio.ByteBuffer;

/**
 * Audio frame container
 */
public class AudioFrame implements DataBuffer {
	public byte[] data;	
	public ByteBuffer buffer;
	public int size;
}
