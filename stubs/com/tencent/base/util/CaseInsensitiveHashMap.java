// Stand-in for the WNS base library's CaseInsensitiveHashMap (not available): a HashMap whose
// String keys match whatever their case.
package com.tencent.base.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CaseInsensitiveHashMap<V> extends HashMap<String, V> {

    private static String fold(Object key) {
        return key instanceof String ? ((String) key).toLowerCase(Locale.US) : null;
    }

    @Override
    public V put(String key, V value) {
        return super.put(fold(key), value);
    }

    @Override
    public V get(Object key) {
        return super.get(fold(key));
    }

    @Override
    public boolean containsKey(Object key) {
        return super.containsKey(fold(key));
    }

    @Override
    public V remove(Object key) {
        return super.remove(fold(key));
    }

    /** The same two-level map with both levels' keys matched case-insensitively. */
    public static <V> Map<String, Map<String, V>> transform(Map<String, Map<String, V>> map) {
        if (map == null) {
            return null;
        }
        CaseInsensitiveHashMap<Map<String, V>> outer = new CaseInsensitiveHashMap<Map<String, V>>();
        for (Map.Entry<String, Map<String, V>> e : map.entrySet()) {
            Map<String, V> inner = null;
            if (e.getValue() != null) {
                inner = new CaseInsensitiveHashMap<V>();
                inner.putAll(e.getValue());
            }
            outer.put(e.getKey(), inner);
        }
        return outer;
    }

    @Override
    public void putAll(Map<? extends String, ? extends V> m) {
        for (Map.Entry<? extends String, ? extends V> e : m.entrySet()) {
            put(e.getKey(), e.getValue());
        }
    }
}
