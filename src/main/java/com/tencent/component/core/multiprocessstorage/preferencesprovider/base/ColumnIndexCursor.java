/*
 * Wraps a cursor so that each column name is resolved to its index only once, then served from a
 * per-cursor map. Subclasses read named columns through getColumnString, which returns null for
 * SQL NULL.
 */
package com.tencent.component.core.multiprocessstorage.preferencesprovider.base;

import android.database.Cursor;
import android.database.CursorWrapper;

import java.util.HashMap;

public abstract class ColumnIndexCursor extends CursorWrapper {

    private final HashMap<String, Integer> columnIndexCache;

    public ColumnIndexCursor(Cursor cursor) {
        super(cursor);

        columnIndexCache = new HashMap<>(cursor.getColumnCount() * 4 / 3, 0.75f);
    }

    protected int getCachedColumnIndex(String columnName) {
        Integer index = columnIndexCache.get(columnName);

        if (index == null) {
            // This throws IllegalArgumentException for an unknown column, so nothing is cached for
            // that name.
            index = getColumnIndexOrThrow(columnName);

            columnIndexCache.put(columnName, index);
        }

        return index;
    }

    public String getColumnString(String columnName) {
        int columnIndex = getCachedColumnIndex(columnName);

        return isNull(columnIndex) ? null : getString(columnIndex);
    }

}
