/*
 * Extends the WUP attribute decoder so that PushCenter can read a raw byte array stored under a
 * key.
 */
package com.tencent.component.account.impl.push;

import com.qq.jce.wup.UniAttribute;

import java.util.Iterator;
import java.util.Map;

public class PushWupPacket extends UniAttribute{

	public byte[] getBufferBytes(String strFuncName) {

		byte[] byRet = null;
		// Returns null when the key is absent or its inner map is empty, and reads only the first
		// inner entry.
		if(!data.containsKey(strFuncName)){
			return byRet;
		}

		Map<String, byte[]> map = data.get(strFuncName);
		Iterator iter = map.entrySet().iterator();

		if(iter.hasNext()){
			Map.Entry entry = (Map.Entry)iter.next();
			byte[] byMap = (byte[])entry.getValue();

			// skip the two leading bytes of the stored value
			byRet = new byte[byMap.length -2];
			System.arraycopy(byMap, 2, byRet, 0, byMap.length -2);
		}

		return byRet;
	}


}
