/*
 * Builds and runs a query against the preferences content URI, filtering on the module and key
 * columns. Callers chain whereModule and whereKey with and(), then call query. query passes the
 * accumulated URI, selection, arguments and sort order to the resolver and wraps the result in a
 * PreferenceCursor.
 */
package com.tencent.component.core.multiprocessstorage.preferencesprovider.query;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.tencent.component.core.multiprocessstorage.preferencesprovider.base.QueryBuilder;

public class PreferenceQuery extends QueryBuilder<PreferenceQuery> {

    @Override
    protected Uri getContentUri() {
        return PreferencesContract.contentUri;
    }

    /**
     * Perform the query.
     *
     * @param projection Optional return projection, otherwise all columns are returned.
     */
    public PreferenceCursor query(ContentResolver contentResolver, String[] projection) {
        Cursor cursor = contentResolver.query(getUri(), projection, getSelection(), getSelectionArgs(),
                getSortOrder());

        // A null cursor from the resolver is returned as null rather than wrapped, so callers must
        // check for it.
        return cursor == null ? null : new PreferenceCursor(cursor);
    }

    /**
     * Perform the query.
     */
    public PreferenceCursor query( ContentResolver contentResolver) {
        // A null projection asks the provider for all columns.
        return query(contentResolver, null);
    }

    /** Add where conditions for module. */
    public PreferenceQuery whereModule(String... values) {
        addCondition("module", values);
        return this;
    }
    public PreferenceQuery whereKey(String... values) {
        addCondition("key", values);
        return this;
    }
}
