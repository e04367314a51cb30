/*
 * Exposes the value column of a preference query row, returning null when that value is SQL NULL.
 * The column index is cached by the base cursor.
 */
package com.tencent.component.core.multiprocessstorage.preferencesprovider.query;

import android.database.Cursor;
import android.support.annotation.Nullable;

import com.tencent.component.core.multiprocessstorage.preferencesprovider.base.ColumnIndexCursor;

public class PreferenceCursor extends ColumnIndexCursor {

       public PreferenceCursor(Cursor cursor) {
           super(cursor);
       }

       @Nullable
       public String getValue() {
           return super.getColumnString("value");
       }

   }
