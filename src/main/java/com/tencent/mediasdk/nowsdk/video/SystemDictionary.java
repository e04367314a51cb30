/*
 * A process-wide string map reached through a lazily created singleton. The set overloads store
 * text, with long and int values converted by String.valueOf. load reads an entry back.
 */
package com.tencent.mediasdk.nowsdk.video;

import java.util.HashMap;

public final class SystemDictionary {

	
	private static final String AVTAG = "AVTRACE";
	private static SystemDictionary dictionary = null;
	
	private HashMap<String,String> mDictionary;
	private SystemDictionary()
	{
		 mDictionary = new HashMap<String,String>(100);
	}
	
	
	public static SystemDictionary instance()
	{
		if(null==dictionary){
			dictionary = new SystemDictionary();
		}
		
		return dictionary;
	}
	
	
	public void  set(String name,String value)
	{
		// A later set with the same name replaces the earlier value, whichever overload stored it.
		mDictionary.put(name, value);
	}
	
	public void   set(String name,long value)
	{
		mDictionary.put(name, String.valueOf(value));
	}
	
	public void   set(String name,int value)
	{
		mDictionary.put(name, String.valueOf(value));
	}
	
	public String load(String key)
	{
		String ret = mDictionary.get(key);
		// A missing key reads as "0", and so does a key stored with a null value, because
		// HashMap.get returns null in both cases.
		return ret == null ? "0" : ret;
	}
	 
	
}
