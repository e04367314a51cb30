/*
 * Accumulates a where clause, its positional arguments and the content URI for a content-provider
 * query. Subclasses supply the base URI and call addCondition once per column, joining conditions
 * with and(). The caller then reads getUri, getSelection, getSelectionArgs and getSortOrder
 * together. The builder only appends, so reusing an instance adds to the earlier conditions.
 */
package com.tencent.component.core.multiprocessstorage.preferencesprovider.base;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * T is the concrete subclass, so that and() can return it for chaining.
 */
public abstract class QueryBuilder<T extends QueryBuilder<?>> {

    private final StringBuilder selection;
    private final List<String> selectionArgs;
    private final StringBuilder sortOrder;
    String module;
    String key;

    Integer version;
    Boolean notifyChanges;

    public QueryBuilder() {
        selection = new StringBuilder();
        selectionArgs = new ArrayList<>(5);
        sortOrder = new StringBuilder();
    }

    protected abstract Uri getContentUri();

    /**
     * Nothing is inserted before the column name, so two conditions must be separated by a call to
     * and(). A non-null array must hold at least one element.
     */
    protected void addCondition(String columnName, Object[] values) {
        int i;

        selection.append(columnName);

        // Both a null array and a single null element give IS NULL, because "= NULL" never matches
        // in SQL.
        if (values == null) {
            selection.append(" IS NULL");
        } else if (values.length > 1) {
            // For example, values {a, b, c} give "col IN (?,?,?)" and add three arguments in that
            // order.
            selection.append(" IN (");
            for (i = 0; i < values.length; ++i) {
                selection.append("?");
                if (i < values.length - 1) {
                    selection.append(",");
                }

                selectionArgs.add(toSqlArgument(values[i]));
            }
            selection.append(")");
        } else if (values[0] == null) {
            selection.append(" IS NULL");
        } else {
            selection.append("=?");
            selectionArgs.add(toSqlArgument(values[0]));
        }
    }

    /**
     * A Date becomes epoch milliseconds, a Boolean becomes 1 or 0, and an Enum becomes its
     * ordinal. Anything else goes through String.valueOf, so a null element inside an IN list
     * becomes the text "null".
     */
    private String toSqlArgument(Object value) {
        if (value instanceof Date)
            return String.valueOf(((Date)value).getTime());
        else if (value instanceof Boolean)
            return (Boolean)value ? "1" : "0";
        else if (value instanceof Enum<?>)
            return String.valueOf(((Enum<?>)value).ordinal());

        return String.valueOf(value);
    }

    /** Append AND to the where conditions. */
    @SuppressWarnings("unchecked")
    public T and() {
        selection.append(" AND ");
        return (T) this;
    }

    /** Get the combined where conditions. */
    public String getSelection() {
        return selection.toString();
    }

    /** Get the where condition arguments. */
    public String[] getSelectionArgs() {
        int count = selectionArgs.size();

        // This returns null rather than an empty array when no condition added an argument.
        return count == 0 ? null : selectionArgs.toArray(new String[count]);
    }

    /** Get the sort order for the query. */
    public String getSortOrder() {
        return sortOrder.length() > 0 ? sortOrder.toString() : null;
    }

    /**
     * Each non-null field is added to the URI through BaseContentProvider, and fields left null
     * are omitted.
     */
    public Uri getUri() {
        Uri uri = getContentUri();

        if (notifyChanges != null)
            uri = BaseContentProvider.appendNotifyChanges(uri, notifyChanges);
        if (module != null)
            uri = BaseContentProvider.appendModule(uri, module);
        if (key != null)
            uri = BaseContentProvider.appendKey(uri, key);
        if (version != null)
            uri = BaseContentProvider.appendVersion(uri, String.valueOf(version));

        return uri;
    }

}
