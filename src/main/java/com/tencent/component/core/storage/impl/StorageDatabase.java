/*
 * Each instance is one database file named after the given name plus .db; for example, "report"
 * gives report.db. putBytes and getBytes share the instance lock, so they never overlap on one
 * helper.
 */
package com.tencent.component.core.storage.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SQLite file of StorageCenter. It holds byte arrays by key (table kv) and the tables of
 * StorageOperatorImpl, which are created on first use.
 */
public class StorageDatabase extends SQLiteOpenHelper {
    private static final int VERSION = 1;

    public StorageDatabase(Context context, String name) {
        super(context, name + ".db", null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // key is the primary key, so each key holds at most one value.
        db.execSQL("CREATE TABLE IF NOT EXISTS kv (key TEXT PRIMARY KEY, value BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void putBytes(String key, byte[] value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        // A put for an existing key replaces its row.
        getWritableDatabase().insertWithOnConflict("kv", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Null when nothing is stored under key. */
    public synchronized byte[] getBytes(String key) {
        Cursor cursor = getReadableDatabase().query("kv", new String[]{"value"}, "key=?", new String[]{key},
                null, null, null);
        try {
            // Only the first row is read, since the primary key allows no more than one.
            return cursor.moveToFirst() ? cursor.getBlob(0) : null;
        } finally {
            cursor.close();
        }
    }
}
