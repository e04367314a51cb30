/*
 * Each operation asks the subclass for the QueryParams of the URI and runs against the helper's
 * writable database. When rows changed, it notifies observers of the same URI unless the URI
 * disables that. Queries register their URI on the cursor, so a cursor from query is told of later
 * notified changes to that URI.
 */
package com.tencent.component.core.multiprocessstorage.preferencesprovider.base;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.tencent.component.core.multiprocessstorage.preferencesprovider.QueryParams;

/**
 * A ContentProvider over one SQLite database. Subclasses give the database helper and map each URI
 * to QueryParams. URI query parameters: QUERY_NOTIFY ("false" suppresses change notification),
 * QUERY_GROUP_BY, QUERY_HAVING and QUERY_LIMIT for queries; QUERY_MODULE, QUERY_KEY and
 * QUERY_VERSION name the module, key and version a request is about.
 */
public abstract class BaseContentProvider extends ContentProvider {
    public static final String QUERY_NOTIFY = "QUERY_NOTIFY";
    public static final String QUERY_GROUP_BY = "QUERY_GROUP_BY";
    public static final String QUERY_HAVING = "QUERY_HAVING";
    public static final String QUERY_LIMIT = "QUERY_LIMIT";
    public static final String QUERY_MODULE = "QUERY_MODULE";
    public static final String QUERY_KEY = "QUERY_KEY";
    public static final String QUERY_VERSION = "QUERY_VERSION";

    /**
     * Set in onCreate; writable fetches it again if it is still null.
     */
    private SQLiteOpenHelper databaseHelper;

    protected abstract SQLiteOpenHelper getDatabaseHelper();

    protected abstract boolean isTransactionEnabled();

    protected abstract QueryParams getQueryParams(Uri uri, String selection, String[] selectionArgs);

    @Override
    public boolean onCreate() {
        databaseHelper = getDatabaseHelper();
        return true;
    }

    private SQLiteDatabase writable() {
        if (databaseHelper == null) {
            databaseHelper = getDatabaseHelper();
        }
        return databaseHelper.getWritableDatabase();
    }

    private void notifyChange(Uri uri) {
        // Notification happens unless QUERY_NOTIFY is exactly "false"; a missing parameter means
        // notify.
        if (!"false".equals(uri.getQueryParameter(QUERY_NOTIFY)) && getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only the table is used here, so selection and args are passed as null.
        String table = getQueryParams(uri, null, null).table;
        long rowId = writable().insertOrThrow(table, null, values);
        if (rowId == -1) {
            return null;
        }
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        String table = getQueryParams(uri, null, null).table;
        SQLiteDatabase db = writable();
        // With transactions on, all rows commit together and an exception rolls back every row;
        // without them, rows inserted before an exception stay.
        boolean transaction = isTransactionEnabled();
        int count = 0;
        if (transaction) {
            db.beginTransaction();
        }
        try {
            for (ContentValues v : values) {
                // A row SQLite rejects returns -1 and is left out of the count instead of failing
                // the batch.
                if (db.insert(table, null, v) != -1) {
                    count++;
                }
            }
            if (transaction) {
                db.setTransactionSuccessful();
            }
        } finally {
            if (transaction) {
                db.endTransaction();
            }
        }
        // One notification covers the whole batch, and none is sent when nothing was inserted.
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        QueryParams params = getQueryParams(uri, selection, selectionArgs);
        // The subclass's selection replaces the caller's, while the caller's selectionArgs are
        // passed through unchanged.
        int count = writable().update(params.table, values, params.selection, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        QueryParams params = getQueryParams(uri, selection, selectionArgs);
        int count = writable().delete(params.table, params.selection, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        QueryParams params = getQueryParams(uri, selection, selectionArgs);
        // Reads also use the writable database. A null sortOrder falls back to the subclass's
        // orderBy, and group-by, having and limit come from the URI; for example, QUERY_LIMIT=10
        // caps the result at 10 rows.
        Cursor cursor = writable().query(params.tables, projection, params.selection, selectionArgs,
                uri.getQueryParameter(QUERY_GROUP_BY), uri.getQueryParameter(QUERY_HAVING),
                sortOrder == null ? params.orderBy : sortOrder, uri.getQueryParameter(QUERY_LIMIT));
        if (getContext() != null) {
            // Ties the cursor to the URI, so a notifyChange on it reaches the cursor's observers.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    public static Uri appendNotifyChanges(Uri uri, boolean notify) {
        // Uri is immutable, so each append returns a new Uri with one more query parameter.
        return uri.buildUpon().appendQueryParameter(QUERY_NOTIFY, String.valueOf(notify)).build();
    }

    public static Uri appendModule(Uri uri, String module) {
        return uri.buildUpon().appendQueryParameter(QUERY_MODULE, module).build();
    }

    public static Uri appendKey(Uri uri, String key) {
        return uri.buildUpon().appendQueryParameter(QUERY_KEY, key).build();
    }

    public static Uri appendVersion(Uri uri, String version) {
        return uri.buildUpon().appendQueryParameter(QUERY_VERSION, version).build();
    }
}
