/*
 * create hands out one SQLiteOpenHelper per process, built on the first call. The helper creates
 * the preferences table when the file is new and forwards create, open and upgrade events to
 * PreferencesOpenHelperCallbacks. The helper opens the database only when a caller first asks for
 * it.
 */
package com.tencent.component.core.multiprocessstorage.preferencesprovider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the provider's database: one "preferences" table of (module, key, value) rows, one row per
 * module and key. One helper is shared per process.
 */
public class PreferencesDatabaseFactory {
    private static final String DATABASE_NAME = "preferences.db";
    private static final int DATABASE_VERSION = 1;

    private static PreferencesSQLiteOpenHelper instance;

    public static synchronized SQLiteOpenHelper create(Context context) {
        if (instance == null) {
            // The application context outlives any activity or service; after the first call, the
            // context argument is ignored.
            instance = new PreferencesSQLiteOpenHelper(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return instance;
    }

    private static class PreferencesSQLiteOpenHelper extends SQLiteOpenHelper {
        private final Context context;
        private final PreferencesOpenHelperCallbacks callbacks = new PreferencesOpenHelperCallbacks();

        PreferencesSQLiteOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            callbacks.onPreCreate(context, db);
            // ON CONFLICT REPLACE makes an insert of an existing (module, key) delete the old row
            // and add a new one with a new _id, so inserts double as updates.
            db.execSQL("CREATE TABLE IF NOT EXISTS preferences ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "module TEXT NOT NULL, "
                    + "key TEXT NOT NULL, "
                    + "value TEXT, "
                    + "UNIQUE (module, key) ON CONFLICT REPLACE)");
            callbacks.onPostCreate(context, db);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            callbacks.onOpen(context, db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The schema is at version 1. onUpgrade runs only when DATABASE_VERSION is raised, and
            // the upgrade work is left wholly to the callbacks.
            callbacks.onUpgrade(context, db, oldVersion, newVersion);
        }
    }
}
