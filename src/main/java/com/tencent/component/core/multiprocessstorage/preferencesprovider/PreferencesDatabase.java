/*
 * Client side of the shared preference store. getValue runs a module-and-key query through the
 * ContentResolver and reads the first row. setValue sends an insert, which the table's unique
 * (module, key) constraint turns into a replacement.
 */
package com.tencent.component.core.multiprocessstorage.preferencesprovider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.tencent.component.core.multiprocessstorage.preferencesprovider.query.PreferenceCursor;
import com.tencent.component.core.multiprocessstorage.preferencesprovider.query.PreferenceQuery;
import com.tencent.component.core.multiprocessstorage.preferencesprovider.query.PreferencesContract;

/**
 * Reads and writes (module, key) values through PreferencesProvider, so every process sees the
 * same values.
 */
public class PreferencesDatabase {
    private final ContentResolver contentResolver;

    public PreferencesDatabase(Context context) {
        this.contentResolver = context.getContentResolver();
    }

    /** The stored value, or null when there is none. */
    public String getValue(String module, String key) {
        PreferenceCursor cursor = new PreferenceQuery().whereModule(module).and().whereKey(key)
                .query(contentResolver, PreferencesContract.projection);
        // A null cursor yields null as well.
        if (cursor == null) {
            return null;
        }
        try {
            // An empty result gives null; the cursor is closed in every case.
            return cursor.moveToFirst() ? cursor.getValue() : null;
        } finally {
            cursor.close();
        }
    }

    /** Stores value, replacing the row of the same module and key. */
    public void setValue(String module, String key, String value) {
        ContentValues values = new ContentValues();
        values.put("module", module);
        values.put("key", key);
        values.put("value", value);
        contentResolver.insert(PreferencesContract.contentUri, values);
    }
}
