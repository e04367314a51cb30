// Stand-in for the WNS SDK's client-side config store (not available): values are kept in the
// process and written to the app's SharedPreferences on commit/save; what an earlier run saved is
// read back on first use.
package com.tencent.wns.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.base.AppContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ClientConfig {
    static final String PREFS = "wns_client_config";
    static final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<String, Object>();
    static final ConcurrentHashMap<String, Boolean> removed = new ConcurrentHashMap<String, Boolean>();
    static volatile boolean loaded;

    /** Returned by the put/remove calls: commit() writes the store out. */
    public static class Editor {
        public boolean commit() {
            return ClientConfig.save();
        }
    }

    static final Editor editor = new Editor();

    static SharedPreferences prefs() {
        Context context = AppContext.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    static Object get(String key) {
        if (!loaded) {
            SharedPreferences sp = prefs();
            if (sp != null) {
                synchronized (ClientConfig.class) {
                    if (!loaded) {
                        for (Map.Entry<String, ?> e : sp.getAll().entrySet()) {
                            if (e.getValue() != null && !values.containsKey(e.getKey()) && !removed.containsKey(e.getKey())) {
                                values.put(e.getKey(), e.getValue());
                            }
                        }
                        loaded = true;
                    }
                }
            }
        }
        return values.get(key);
    }

    static Editor put(String key, Object value) {
        get(key);
        removed.remove(key);
        values.put(key, value);
        return editor;
    }

    public static long getLong(String key, long def) {
        Object v = get(key);
        return v instanceof Number ? ((Number) v).longValue() : def;
    }

    public static int getInt(String key, int def) {
        Object v = get(key);
        return v instanceof Number ? ((Number) v).intValue() : def;
    }

    public static String getString(String key, String def) {
        Object v = get(key);
        return v instanceof String ? (String) v : def;
    }

    public static Editor putLong(String key, long value) {
        return put(key, value);
    }

    public static Editor putInt(String key, int value) {
        return put(key, value);
    }

    public static Editor putString(String key, String value) {
        return put(key, value);
    }

    public static Editor remove(String key) {
        get(key);
        values.remove(key);
        removed.put(key, Boolean.TRUE);
        return editor;
    }

    public static void commit() {
        save();
    }

    /** Writes the values to the SharedPreferences; false while no app context is set. */
    public static synchronized boolean save() {
        SharedPreferences sp = prefs();
        if (sp == null) {
            return false;
        }
        SharedPreferences.Editor e = sp.edit();
        for (String key : removed.keySet()) {
            e.remove(key);
        }
        for (Map.Entry<String, Object> v : values.entrySet()) {
            Object o = v.getValue();
            if (o instanceof Integer) {
                e.putInt(v.getKey(), (Integer) o);
            } else if (o instanceof Long) {
                e.putLong(v.getKey(), (Long) o);
            } else {
                e.putString(v.getKey(), String.valueOf(o));
            }
        }
        return e.commit();
    }
}
