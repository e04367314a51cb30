/*
 * Wraps a private SharedPreferences file named by the uid, holding one editor created at
 * construction. Callers write through that shared editor and must commit or apply it themselves.
 */
package com.tencent.hy.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 红包记录容器
 */
public class RedPacketPrefs {

	private SharedPreferences prefs;

	private SharedPreferences.Editor editor;

	public RedPacketPrefs(Context context, String uid) {
		this.prefs = context.getSharedPreferences(uid, Context.MODE_PRIVATE);
		this.editor = this.prefs.edit();
	}

	public long getCurPacketRedId() {
		// Returns 0 when no id has been stored.
		return prefs.getLong("curPacketRedId", 0);
	}
	
	public SharedPreferences.Editor getEditor() {
		return editor;
	}
	
}
