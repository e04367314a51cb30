package com.tencent.hy.common.storage;

import com.tencent.component.core.storage.StorageCenter;

/**
 * Boolean key/value store over StorageCenter, the same store StorageUtil reads.
 */
public class KVStorage {

    public static boolean get(String key, boolean defValue) {
        return StorageCenter.getBoolean(key, defValue);
    }

    public static void put(String key, boolean value) {
        StorageCenter.putBoolean(key, value);
    }
}
