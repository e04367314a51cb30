/*
 * Splits one VideoFrame's content into fixed-size network packs. assign() sets the frame,
 * setMediaPacksize() the pack size, getNetPackNumber() the count, and getNetPackData(i) the bytes
 * of pack i, with the last pack holding the remainder.
 */
package com.tencent.mediasdk.nowsdk.video;

import com.tencent.mediasdk.common.Logger2;
import com.tencent.qt.base.video.VideoFrame;

import java.io.ByteArrayOutputStream;

class VideoFrameReader
{
	private static final String TAG = "VideoFrameReader";
	private VideoFrame mData;
	/**
	 * Starts at 1, and setMediaPacksize changes it only while it is positive, so once it is set to
	 * zero or below it stays there.
	 */
	private int mSize = 1;

	public void assign(VideoFrame frame)
	{
		if(frame == null)
		{
			Logger2.warn("VideoFrameReader", "assign VideoFrame data is null.");
			return;
		}
		mData = frame;
	}

	public void setMediaPacksize(int mediaPacksize)
		{
			if(mSize > 0)
				mSize = mediaPacksize;
	}


	public int getNetPackNumber()
	{
		if(mData == null || mSize <= 0)
		{
			return -1;
		}
		else
		{
			// For example, 2500 bytes with size 1000 gives 2500 / 1000 + 1 = 3 packs. Content
			// an exact multiple of the pack size gives contentLength / mSize packs.
			if( mData.contentLength > 0 && (mData.contentLength % mSize) == 0)
		    	return mData.contentLength/mSize;
			return  mData.contentLength/mSize + 1;
		}
	}


	public byte[] getNetPackData(int index)
	{
		if(index < 0 || mData == null)
		{
			return null;
		}
		else
		{
			// Bytes left from the start of pack index. For 2500 bytes and size 1000, index 1
			// leaves 1500, giving a full 1000-byte pack, and index 2 leaves 500, giving a partial
			// pack. At the exact end the value is 0 and an empty array is returned.
			int divider = Math.abs(mData.contentLength  - mSize*index);
			ByteArrayOutputStream pack = new ByteArrayOutputStream();
			if(  (divider >= mSize) && (divider >= 0))
			{
				pack.write(mData.content, mSize*index, mSize);
			}
			if((divider < mSize) && (divider > 0))
			{
				pack.write(mData.content, mSize*index, divider);
			}
			return pack.toByteArray();
		}
	}

	/**
	 * The frame type cast to a byte; a frame must have been assigned first.
	 */
	public byte isKeyFrame()
	{
		return (byte)mData.type;
	}
}
