/*
 * Keeps extensions grouped by key in sets, calling onCreate with the context field as each one is
 * added and onDestroy as it is removed.
 */
package com.tencent.component.core.extension.parser;

import android.content.Context;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.extension.Extension;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ExtensionParser {

	Context context;

	ConcurrentHashMap<String, Set<Extension>> extensionMap;

	public void register(String key, Extension ext) {
		if (key == null || ext == null)
			return;
		Logger2.info("ExtensionParser", "add extension: " + ext.getClass());
		Set<Extension> list = extensionMap.get(key);
		if (list == null) {
			list = new HashSet<Extension>();
			extensionMap.put(key, list);
		}
		// onCreate runs before the set insert, on every call, even for an extension the set
		// already holds.
		ext.onCreate(context);
		list.add(ext);
	}

	public void unregister(String key, Extension ext) {
		if (key == null || ext == null)
			return;
		Set<Extension> list = extensionMap.get(key);
		// onDestroy runs whenever the key has a set, whether or not ext was in it.
		if (list != null) {
			ext.onDestroy();
			list.remove(ext);
		}
	}

}
