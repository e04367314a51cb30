/*
 * Hooks for the preferences database lifecycle. Each one only writes a debug log and leaves the
 * database untouched.
 */
package com.tencent.component.core.multiprocessstorage.preferencesprovider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.component.core.log.Logger2;

public class PreferencesOpenHelperCallbacks {

    public void onOpen(Context context, SQLiteDatabase db) {
        Logger2.debug("PreferencesSQLiteOpenHelperCallbacks", "onOpen");
    }

    public void onPreCreate(Context context, SQLiteDatabase db) {
        Logger2.debug("PreferencesSQLiteOpenHelperCallbacks", "onPreCreate");
    }

    public void onPostCreate(Context context, SQLiteDatabase db) {
        Logger2.debug("PreferencesSQLiteOpenHelperCallbacks", "onPostCreate");
    }

    public void onUpgrade(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
        // onUpgrade migrates nothing; the two versions only go into the log message.
        Logger2.debug("PreferencesSQLiteOpenHelperCallbacks", "Upgrading database from version " + oldVersion + " to " + newVersion);
    }
}
