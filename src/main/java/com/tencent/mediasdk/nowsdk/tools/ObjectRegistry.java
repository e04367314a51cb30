/*
 * One shared ConcurrentHashMap of named objects, read and written by string key from any thread
 * through a static instance.
 */
package com.tencent.mediasdk.nowsdk.tools;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide objects shared by name within the media SDK (for example "io_looper").
 */
public class ObjectRegistry {
    private static final ObjectRegistry sInstance = new ObjectRegistry();
    private final ConcurrentHashMap<String, Object> mObjects = new ConcurrentHashMap<String, Object>();

    public static ObjectRegistry getInstance() {
        return sInstance;
    }

    public Object get(String name) {
        return mObjects.get(name);
    }

    public void put(String name, Object value) {
        // ConcurrentHashMap rejects null values, so storing null removes the name instead.
        if (value == null) {
            mObjects.remove(name);
        } else {
            mObjects.put(name, value);
        }
    }
}
