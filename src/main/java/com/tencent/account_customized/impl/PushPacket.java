/*
 * Extends the WUP attribute container with getBuffer, which reads a key's stored bytes straight
 * from the inherited data map; PushDispatcher decodes each push into one of these.
 */
package com.tencent.account_customized.impl;

import com.qq.jce.wup.UniAttribute;

import java.util.Iterator;
import java.util.Map;

public class PushPacket extends UniAttribute{
	// returns the first stored value for the key without its 2-byte header
	public byte[] getBuffer(String key){
		if(!data.containsKey(key))return null;
		Map<String, byte[]> map = (Map<String, byte[]>)data.get(key);
		Iterator<Map.Entry<String, byte[]>> it = map.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<String,  byte[]> entry = it.next();
			byte[] buffer = entry.getValue();
			// A 10-byte value gives 8 bytes; a value shorter than 2 bytes makes the array size
			// negative and throws.
			byte[] ret = new byte[buffer.length - 2];
			System.arraycopy(buffer, 2, ret, 0, buffer.length - 2);
			return ret;
		}
		return null;
	}
}
