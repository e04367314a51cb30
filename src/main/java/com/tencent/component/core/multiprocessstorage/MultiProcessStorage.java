/*
 * Static facade over one StorageModule that shares key-value pairs across processes. init must run
 * first; until then, reads return the caller's default and writes do nothing. Booleans are kept as
 * strings.
 */
package com.tencent.component.core.multiprocessstorage;

import android.content.Context;

public class MultiProcessStorage {
    private static StorageModule storageModule = new StorageModule();

    public static void init(Context application) {
        storageModule.init(application);
    }

    public static String getString(String key, String defaultValue) {
        String value = defaultValue;
        if (storageModule.getStorage() != null) {
            // Any exception, including the one thrown for a missing key, leaves value at
            // defaultValue.
            try {
                value = storageModule.getStorage().getString(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        boolean value = defaultValue;
        if (storageModule.getStorage() != null) {
            try {
                value = storageModule.getStorage().getBoolean(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Stored as "true"/"false", which getBoolean reads back. Ignored before init.
     */
    public static void putBoolean(String key, boolean value) {
        if (storageModule.getStorage() != null) {
            storageModule.getStorage().putString(key, String.valueOf(value));
        }
    }
}
