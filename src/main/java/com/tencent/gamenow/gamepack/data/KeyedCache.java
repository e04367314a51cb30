/*
 * Base for string-keyed lookup tables. Subclasses fill the insertion-ordered map, and get returns
 * null for a key that is absent.
 */
package com.tencent.gamenow.gamepack.data;

import java.util.LinkedHashMap;

class KeyedCache<E> {
	protected KeyedCache() {
	}

	protected LinkedHashMap<String, E> entries = new LinkedHashMap<String, E>();

	public E get(String key) {
		return entries != null ? entries.get(key) : null;
	}
}
