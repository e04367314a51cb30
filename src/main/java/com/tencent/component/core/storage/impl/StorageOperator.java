/*
 * Contract for reflective row storage: insert writes an object's fields to its class's table,
 * query builds instances from rows, and delete counts the removed rows.
 */
package com.tencent.component.core.storage.impl;

import java.util.List;

/**
 * Stores objects of plain classes (public fields) as rows of a table named after the class.
 */
public interface StorageOperator {

    void insert(Object row);

    void insertAll(List<?> rows);

    <T> List<T> query(Class<T> cls, String selection, String[] selectionArgs, String groupBy, String having,
                      String orderBy, String limit);

    int delete(Class<?> cls, String whereClause, String[] whereArgs);
}
