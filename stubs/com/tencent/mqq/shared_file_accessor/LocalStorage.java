/* Stand-in for part of the QQ shared-file-accessor library: a backend on this process's own preferences file. */
package com.tencent.mqq.shared_file_accessor;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

public class LocalStorage implements StorageBackend {
    private final SharedPreferences prefs;

    public LocalStorage(Context context, String name, int mode) {
        prefs = context.getSharedPreferences(name, mode & Context.MODE_MULTI_PROCESS);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void putValue(String key, Object value, ValueType type) {
        SharedPreferences.Editor editor = prefs.edit();
        switch (type) {
            case BOOLEAN: editor.putBoolean(key, (Boolean) value); break;
            case FLOAT: editor.putFloat(key, (Float) value); break;
            case INT: editor.putInt(key, (Integer) value); break;
            case LONG: editor.putLong(key, (Long) value); break;
            case STRING: editor.putString(key, (String) value); break;
            case STRING_SET: editor.putStringSet(key, (Set<String>) value); break;
            default: return;
        }
        editor.commit();
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object getValue(String key, ValueType type, Object defValue) {
        switch (type) {
            case CONTAINS: return prefs.contains(key);
            case BOOLEAN: return prefs.getBoolean(key, (Boolean) defValue);
            case FLOAT: return prefs.getFloat(key, (Float) defValue);
            case INT: return prefs.getInt(key, (Integer) defValue);
            case LONG: return prefs.getLong(key, (Long) defValue);
            case STRING: return prefs.getString(key, (String) defValue);
            default: return prefs.getStringSet(key, (Set<String>) defValue);
        }
    }

    @Override
    public void remove(String key) {
        prefs.edit().remove(key).commit();
    }

    @Override
    public void clear(String[] keys) {
        SharedPreferences.Editor editor = prefs.edit();
        if (keys == null) {
            editor.clear();
        } else {
            for (String key : keys) {
                editor.remove(key);
            }
        }
        editor.commit();
    }

    @Override
    public Map<String, ?> getAll() {
        return prefs.getAll();
    }
}
