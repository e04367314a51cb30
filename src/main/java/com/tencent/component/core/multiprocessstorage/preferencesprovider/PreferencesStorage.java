/*
 * Reads and writes string values for one named store in a PreferencesDatabase. A missing key is
 * reported by exception instead of by returning null.
 */
package com.tencent.component.core.multiprocessstorage.preferencesprovider;

import android.content.Context;
import android.support.annotation.NonNull;

import com.tencent.component.core.multiprocessstorage.preferencesprovider.exception.ItemNotFoundException;

public class PreferencesStorage {

    private final String storeName;

    private PreferencesDatabase database;

    public PreferencesStorage(Context context, String storeName) {
        this.storeName = storeName;
        this.database = new PreferencesDatabase(context);
    }

    public boolean getBoolean(@NonNull String key) throws ItemNotFoundException {
        // parseBoolean yields true only for "true" in any letter case, so any other stored text
        // reads as false.
        return Boolean.parseBoolean(getString(key));
    }

    public String getString(@NonNull String key) throws ItemNotFoundException {
        String value = database.getValue(storeName, key);
        // A null from the database counts as absent, so this method never returns null.
        if (value == null) {
            throw new ItemNotFoundException(String.format("Value for Key <%s> not found", key));
        }
        return value;
    }

    public void putString(@NonNull String key, String value) {
        database.setValue(storeName, key, value);
    }
}
