/*
 * A process-wide static facade over two stores: a SharedPreferences from SharedPreferencesManager
 * for ints, longs, strings and booleans, and a StorageDatabase for byte arrays. init must run
 * before any other call, because both stores stay null until then and every accessor dereferences
 * them. Each preference write commits synchronously. The typed getters return the caller's default
 * when the stored value has another type.
 */
package com.tencent.component.core.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.storage.impl.StorageDatabase;
import com.tencent.mqq.shared_file_accessor.SharedPreferencesManager;

public class StorageCenter {
	/**
	 * The single instance is created eagerly, and its fields are filled in by init.
	 */
	private static StorageCenter instance = new StorageCenter();
	private static SharedPreferencesManager fileAccessor = SharedPreferencesManager.getInstance();

    private SharedPreferences preferences;
    private StorageDatabase storage;

    public static StorageDatabase getStorage()
    {
        return instance.storage;
    }

	public static void init(Context context, String moduleName) {
		fileAccessor.init(context);
		instance.preferences = fileAccessor.getPreferences(moduleName, Context.MODE_PRIVATE);

        // Byte arrays go to a separate database, so getBytes does not see keys written by the
        // preference setters, and those setters do not see keys written by putBytes.
        instance.storage = new StorageDatabase(context, "storagecenter");

        Logger2.info("log_log", "log create ok");
        Log.v("ReportCenter_thc", ("StorageCenter init sdb= " + instance.storage));
	}

	public static void putInt(String key, int value) {
		SharedPreferences.Editor editor = instance.preferences.edit();
		editor.putInt(key, value);
		// commit() writes synchronously and blocks the calling thread until the write finishes;
		// its boolean result is ignored here.
		editor.commit();
	}

	public static void putLong(String key, long value) {
		SharedPreferences.Editor editor = instance.preferences.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public static void putString(String key, String value) {
		SharedPreferences.Editor editor = instance.preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static void putBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = instance.preferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static void putBytes(String key, byte[] value)
	{
		// A null array is skipped, so it leaves any existing entry for the key unchanged.
		if (value != null)
			instance.storage.putBytes(key, value);
	}

	public static int getInt(String key, int defval) {
        try {
            return instance.preferences.getInt(key, defval);
        }
        catch (ClassCastException e) {
            return defval;
        }
	}

	public static long getLong(String key, long defval) {
        try {
            return instance.preferences.getLong(key, defval);
        }
        catch (ClassCastException e) {
            return defval;
        }
	}

	public static String getString(String key, String defval) {
        try {
            return instance.preferences.getString(key, defval);
        }
        catch (ClassCastException e) {
            return defval;
        }
	}

	public static boolean getBoolean(String key, boolean defval) {
        try {
            return instance.preferences.getBoolean(key, defval);
        }
        catch (ClassCastException e) {
            return defval;
        }
	}

	public static byte[] getBytes(String key) {
	    // No default is applied here; a missing key yields whatever StorageDatabase returns.
	    return instance.storage.getBytes(key);
	}

	public static void remove(String key) {
		// Holds the instance lock while building and committing the removal.
		synchronized (instance) {
			SharedPreferences.Editor editor = instance.preferences.edit();
			editor.remove(key);
			editor.commit();
		}
	}
}
