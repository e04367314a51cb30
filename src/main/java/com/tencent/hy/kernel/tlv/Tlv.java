/*
 * Holds one tag-length-value record and parses it from a stream. The format is a one-byte tag,
 * then a two-byte length read by IOUtils.readShort with the isNetwork flag passed through, then
 * that many value bytes.
 */
package com.tencent.hy.kernel.tlv;

import android.util.Log;

import com.tencent.qt.framework.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * 只支持两个字节的length
 */
public class Tlv {

	public int tag;
	public byte[] value;

	public Tlv() {

	}

	public Tlv(int tag, byte[] value) {
		this.tag = tag;
		this.value = value;
	}

	public int length() {
		return value == null ? 0 : value.length;
	}

	@Override
	public String toString() {
		if (value != null && value.length > 0) {
			try {
				return new String(value, "utf-8");
			} catch (UnsupportedEncodingException e) {
			}
		}
		return null;
	}

	/**
	 * Masks off the sign so the first byte reads as 0 to 255 (byte -1 becomes 255); gives -1 when
	 * there is no value.
	 */
	public int firstByte() {
		return (value != null && value.length > 0) ? (value[0] & 0xff) : -1;
	}

	public long asLong() {
		return (value != null && value.length > 0) ? IOUtils.parseInteger(value, true) : -1;
	}

	/**
	 * On a reused instance, a length of 0 or less keeps the old value. is.read() returns -1 at end
	 * of stream, and that lands in tag.
	 */
	public Tlv readFrom(InputStream is, boolean isNetwork) throws IOException {
		tag = is.read();
		Log.i("tlv", "readFrom: " + tag);
		int length = IOUtils.readShort(is, isNetwork);
		if (length > 0) {
			value = IOUtils.readBytes(is, length);
		}
		return this;
	}

	public static Tlv parseFrom(InputStream is, boolean isNetwork) throws IOException {
		return (new Tlv()).readFrom(is, isNetwork);
	}
}
