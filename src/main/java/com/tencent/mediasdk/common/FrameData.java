/*
 * Holds one frame as a slice of a byte array, given by offset and length, with its type and
 * key-frame flag. The constructor keeps the array reference as given.
 */
package com.tencent.mediasdk.common;

import com.tencent.mediasdk.interfaces.DataBuffer;

public class FrameData implements DataBuffer {
	
	public FrameData(int type, byte[] frame, int offset, int length, boolean isKeyFrame) {
		this.data = frame;
		this.frameType = type;
		this.offset = offset;
		this.length = length;
		this.keyFrame = isKeyFrame;
	}
	
	public boolean keyFrame = false;
	public int frameType;
	public byte[] data;
	public int offset;
	public int length; 
}
