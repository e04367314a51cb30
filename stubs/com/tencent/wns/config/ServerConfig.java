// Stand-in for the WNS SDK's server-pushed config (not available): keeps the values of the
// config events the service sends.
package com.tencent.wns.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServerConfig {
    final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<String, Object>();

    public void update(Map<String, Map<String, Object>> events) {
        if (events == null) {
            return;
        }
        for (Map<String, Object> group : events.values()) {
            if (group != null) {
                for (Map.Entry<String, Object> e : group.entrySet()) {
                    if (e.getKey() != null && e.getValue() != null) {
                        values.put(e.getKey(), e.getValue());
                    }
                }
            }
        }
    }

    public Object get(String key, Object def) {
        Object v = key == null ? null : values.get(key);
        return v == null ? def : v;
    }

    public String getString(String key, String def) {
        Object v = key == null ? null : values.get(key);
        return v == null ? def : v.toString();
    }

    public long getLong(String key, long def) {
        Object v = values.get(key);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v != null) {
            try {
                return Long.parseLong(v.toString());
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }
}
