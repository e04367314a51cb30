/*
 * Static facade over StorageCenter: each method passes its key and value or default unchanged and
 * returns StorageCenter's result. Only putLong and putString write; reads cover int, long, String
 * and boolean.
 */
package com.tencent.hy.common.storage;

import com.tencent.component.core.storage.StorageCenter;

/**
 * @see StorageCenter
 */
public class StorageUtil {

    public static void putLong(String key, long value) {
        StorageCenter.putLong(key, value);
    }

    public static void putString(String key, String value) {
        StorageCenter.putString(key, value);
    }

    public static int getInt(String key, int defValue) {
        return StorageCenter.getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return StorageCenter.getLong(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return StorageCenter.getString(key, defValue);
    }

    public static boolean getBoolean(String key, Boolean defValue) {
        return StorageCenter.getBoolean(key, defValue);
    }

    public static void remove(String key) {
        StorageCenter.remove(key);
    }
}
