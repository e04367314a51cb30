/*
 * Content provider exposing one preferences table through two URI forms: the whole table and a
 * single row by id. It logs each call before handing it to the base class. The base class does the
 * database work, while this class supplies the database helper, disables transactions and maps
 * each URI to its table, id column and selection.
 */
package com.tencent.component.core.multiprocessstorage.preferencesprovider;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.multiprocessstorage.preferencesprovider.base.BaseContentProvider;

import java.util.Arrays;

public class PreferencesProvider extends BaseContentProvider {
    public static String contentUri;

    /**
     * Shared by every instance. Code 0 matches the table path, code 1 a numeric row id after it,
     * and unmatched URIs give NO_MATCH.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    @Override
    public boolean onCreate() {
        super.onCreate();
        // The URI patterns are registered here as well, because matching fails for every URI until
        // an authority is set.
        setAuthority("com.tencent.gamenow.preferencesprovider.provider");
        return true;
    }

    public static void setAuthority(String authority) {
        uriMatcher.addURI(authority, "preferences", 0);
        // The # wildcard matches digits only, so preferences/abc gives no match.
        uriMatcher.addURI(authority, "preferences/#", 1);
        contentUri = "content://" + authority;
    }

    @Override
    protected SQLiteOpenHelper getDatabaseHelper() {
        return PreferencesDatabaseFactory.create(getContext());
    }

    @Override
    protected boolean isTransactionEnabled() {
        return false;
    }

    @Override
    public String getType(Uri uri) {
        String type = null;

        // An unknown URI falls through the switch and returns a null type.
        int uriType = uriMatcher.match(uri);
        switch (uriType) {
            case 0:
                type = "vnd.android.cursor.dir/preferences";
                break;
            case 1:
                type = "vnd.android.cursor.item/preferences";
                break;
        }

        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Logger2.debug("PreferencesProvider", "insert uri=" + uri + " values=" + values);
        return super.insert(uri, values);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        Logger2.debug("PreferencesProvider", "bulkInsert uri=" + uri + " values.length=" + values.length);
        return super.bulkInsert(uri, values);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Logger2.debug("PreferencesProvider", "update uri=" + uri + " values=" + values + " selection=" + selection + " selectionArgs=" + Arrays.toString(selectionArgs));
        return super.update(uri, values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Logger2.debug("PreferencesProvider", "delete uri=" + uri + " selection=" + selection + " selectionArgs=" + Arrays.toString(selectionArgs));
        return super.delete(uri, selection, selectionArgs);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The group-by, having and limit query parameters are read here only for logging.
        Logger2.debug("PreferencesProvider", "query uri=" + uri + " selection=" + selection + " selectionArgs=" + Arrays.toString(selectionArgs) + " sortOrder=" + sortOrder + " groupBy=" + uri.getQueryParameter("QUERY_GROUP_BY") + " having=" + uri.getQueryParameter("QUERY_HAVING") + " limit=" + uri.getQueryParameter("QUERY_LIMIT"));
        return super.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    protected QueryParams getQueryParams(Uri uri, String selection, String[] selectionArgs) {
        QueryParams params = new QueryParams();

        // Both codes share the same table settings; an unmatched URI throws instead of being
        // queried.
        final int uriType = uriMatcher.match(uri);

        switch (uriType) {
            case 0:
            case 1:
                params.table = "preferences";
                params.idColumn = "_id";
                params.tables = "preferences";
                params.orderBy = "preferences._id";
                String rowId = null;
                switch (uriType) {
                    case 1:
                        // The last segment is the numeric id matched by the # pattern.
                        rowId = uri.getLastPathSegment();
                        break;
                }

                // A single-row uri restricts the selection to that row id
                if (rowId != null) {
                    if (selection != null) {
                        // Example: preferences/5 with selection key=? gives preferences._id=5 and
                        // (key=?). The parentheses keep an OR in the caller's selection from
                        // widening the match past row 5.
                        params.selection = params.table + "." + params.idColumn + "=" + rowId + " and (" + selection + ")";
                    } else {
                        params.selection = params.table + "." + params.idColumn + "=" + rowId;
                    }
                } else {
                    params.selection = selection;
                }
                break;
            default:
                throw new IllegalArgumentException("The uri '" + uri + "' is not supported by this ContentProvider");
        }

        return params;
    }
}
