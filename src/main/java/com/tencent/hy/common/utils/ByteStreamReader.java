/*
 * Reads values from an in-memory byte array in big-endian order. These are single bytes, 2- and
 * 4-byte unsigned integers, length-prefixed UTF-8 strings, and tag-length-value blocks made of a
 * one-byte tag, a 2-byte length and the payload. Every multi-byte read goes through readInteger.
 */
package com.tencent.hy.common.utils;

import com.tencent.hy.kernel.tlv.Tlv;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class ByteStreamReader
{  
	public ByteArrayInputStream stream = null;
	private boolean bigEndian = false;
	
	public ByteStreamReader(byte[] bytes)
	{
		this.stream = new ByteArrayInputStream(bytes);
		bigEndian = true;
	}
	
	public int readByte() throws IOException
	{
		return this.stream.read();
	}
	
	public int readUnsignedShort ()throws IOException
	{
		return (int) this.readInteger(2);
	}
	
	public long readUnsignedInt()throws IOException
	{
		return this.readInteger(4);
	}
	
	public int readBytes(byte[] buf)throws IOException
	{
		return this.stream.read(buf);
	}
	public Tlv readBlock()throws IOException
	{
		Tlv tlv = new Tlv();
        tlv.tag = readByte();
        // The value length comes from the 2-byte prefix. A short stream leaves the tail of the
        // array zero-filled, because the byte count returned by readBytes is ignored.
        tlv.value = new byte[readUnsignedShort()];
        readBytes(tlv.value);
        return tlv;
	}

	public long readInteger(int len)throws IOException
	{
		// Only 1 to 8 bytes fit in a long. Lengths outside that range throw before anything is
		// read.
		if (len <= 0 || len > 8)
        {
            throw new IllegalArgumentException("integer length must between 1 and 8 bytes.");
        }
		byte buf[] = new byte[len];
		if(this.stream.markSupported())
		{
			this.stream.mark(len);
		}
		int readLen = this.stream.read(buf,0,len);
		//没读到足够的长度,后面操作流时就会出exception；
		if(readLen <= 0)
		{
			this.stream = null;
			return -1;
		}
		long i = 0;
		// Only the bytes actually read are combined. In big-endian order, bytes 0x01 0x02 give (1
		// << 8) | 2 = 258, and masking with 0xFF keeps each byte unsigned.
		int first = bigEndian?0:readLen-1;
		int last = bigEndian?readLen:-1;
		
		
		int shift = bigEndian?1:-1;
		for (int index = first; index != last; index += shift)
        {
            i = (i << 8) | (buf[index] & 0xFF);
        }
		
		return i;
	}
	public String readString()throws IOException
	{
		byte buf[] = new byte[this.readUnsignedShort()];
		this.readBytes(buf);
		return new String(buf,"UTF-8");
		
	}
	
}
