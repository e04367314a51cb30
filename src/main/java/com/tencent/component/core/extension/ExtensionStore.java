/*
 * Holds per-instance extension values, created lazily on the first write: arbitrary objects go
 * into a concurrent map and booleans into a Bundle. Reads before any write return the default or
 * null.
 */
package com.tencent.component.core.extension;

import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ExtensionStore {

	Map<String, Object> values;

	Bundle bundle;

	public void putBoolean(String key, boolean b) {
		ensureInitialized();
		bundle.putBoolean(key, b);
	}

	public void put(String key, Object rv) {
		ensureInitialized();
		values.put(key, rv);
	}

	public int getInt(String key, int def) {
		if (bundle == null) {
			return def;
		}
		Object v = bundle.get(key);
		// A stored boolean reads back as an int, so putBoolean(k, true) followed by getInt(k, 5)
		// gives 1, while an absent key gives def.
		return (v instanceof Boolean) ? (((Boolean) v) ? 1 : 0) : bundle.getInt(key, def);
	}

	public Object get(String key) {
		return (values != null) ? values.get(key) : null;
	}

	synchronized void ensureInitialized() {
		if (values == null) {
			values = new ConcurrentHashMap<String, Object>();
		}

		if (bundle == null) {
			bundle = new Bundle();
		}
	}
}
