// Stand-in for the WNS SDK's client-side config store (not available): values kept in the
// process until commit.
package com.tencent.wns.data;

import java.util.concurrent.ConcurrentHashMap;

public class ClientConfig {
    static final ConcurrentHashMap<String, Long> values = new ConcurrentHashMap<String, Long>();

    public static long getLong(String key, long def) {
        Long v = values.get(key);
        return v == null ? def : v;
    }

    public static void putLong(String key, long value) {
        values.put(key, value);
    }

    public static void commit() {
    }
}
