/*
 * Every operation first calls db, which creates the class's table on first use and remembers it in
 * knownTables. Fields then move between objects and rows by reflection, through toValues on the
 * way in and readField on the way out. insertAll and multi-argument deletes wrap their work in one
 * transaction, so their rows change together.
 */
package com.tencent.component.core.storage.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * StorageOperator on a StorageDatabase. The table of a class has one column per public instance
 * field (long/int/short/boolean as INTEGER, float/double as REAL, String as TEXT, byte[] as BLOB)
 * and is created the first time the class is used.
 */
public class StorageOperatorImpl implements StorageOperator {
    private final StorageDatabase database;
    /**
     * Classes whose CREATE TABLE already ran through this instance; a new instance reruns CREATE
     * TABLE IF NOT EXISTS once per class, which leaves existing tables alone.
     */
    private final Set<Class<?>> knownTables = new HashSet<>();

    public StorageOperatorImpl(StorageDatabase database) {
        this.database = database;
    }

    /**
     * Includes inherited public fields. Class.getFields has no fixed order, so reading matches
     * columns by name, not by position.
     */
    private static List<Field> columns(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        for (Field f : cls.getFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                fields.add(f);
            }
        }
        return fields;
    }

    /**
     * Everything not listed, including long, int, short, boolean and their wrappers, gets INTEGER.
     */
    private static String sqlType(Class<?> type) {
        if (type == byte[].class) {
            return "BLOB";
        } else if (type == String.class) {
            return "TEXT";
        } else if (type == float.class || type == double.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    /**
     * Synchronized because knownTables is a plain HashSet. Example: ReportDataTable yields CREATE
     * TABLE IF NOT EXISTS ReportDataTable with time_stamp INTEGER, send_fail_sum INTEGER and
     * report_data BLOB, in the order getFields returns them. An existing table is kept unchanged
     * even when the class's fields differ from its columns.
     */
    private synchronized SQLiteDatabase db(Class<?> cls) {
        SQLiteDatabase db = database.getWritableDatabase();
        if (!knownTables.contains(cls)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(cls.getSimpleName()).append(" (");
            List<Field> fields = columns(cls);
            for (int i = 0; i < fields.size(); i++) {
                if (i > 0) {
                    sql.append(", ");
                }
                sql.append(fields.get(i).getName()).append(' ').append(sqlType(fields.get(i).getType()));
            }
            db.execSQL(sql.append(')').toString());
            knownTables.add(cls);
        }
        return db;
    }

    private static ContentValues toValues(Object row) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field f : columns(row.getClass())) {
            Object v = f.get(row);
            String name = f.getName();
            // A null reference field becomes SQL NULL; primitive fields are boxed and never reach
            // this branch.
            if (v == null) {
                values.putNull(name);
            } else if (v instanceof byte[]) {
                values.put(name, (byte[]) v);
            } else if (v instanceof Boolean) {
                // Booleans go in as 1 or 0, floats and doubles as double, and other numbers as
                // long (send_fail_sum 3 becomes 3L); anything else goes in as its toString text.
                values.put(name, (Boolean) v ? 1 : 0);
            } else if (v instanceof Number) {
                if (v instanceof Float || v instanceof Double) {
                    values.put(name, ((Number) v).doubleValue());
                } else {
                    values.put(name, ((Number) v).longValue());
                }
            } else {
                values.put(name, v.toString());
            }
        }
        return values;
    }

    private static void readField(Object row, Field f, Cursor cursor, int index) throws IllegalAccessException {
        // A NULL column leaves the value the no-arg constructor gave the field, and field types
        // not listed below are skipped.
        if (cursor.isNull(index)) {
            return;
        }
        Class<?> type = f.getType();
        if (type == long.class || type == Long.class) {
            f.set(row, cursor.getLong(index));
        } else if (type == int.class || type == Integer.class) {
            f.set(row, cursor.getInt(index));
        } else if (type == short.class || type == Short.class) {
            f.set(row, cursor.getShort(index));
        } else if (type == boolean.class || type == Boolean.class) {
            f.set(row, cursor.getInt(index) != 0);
        } else if (type == float.class || type == Float.class) {
            f.set(row, cursor.getFloat(index));
        } else if (type == double.class || type == Double.class) {
            f.set(row, cursor.getDouble(index));
        } else if (type == byte[].class) {
            f.set(row, cursor.getBlob(index));
        } else if (type == String.class) {
            f.set(row, cursor.getString(index));
        }
    }

    @Override
    public void insert(Object row) {
        if (row == null) {
            return;
        }
        try {
            // The table is named by the class's simple name, the same name db used to create it.
            db(row.getClass()).insert(row.getClass().getSimpleName(), null, toValues(row));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void insertAll(List<?> rows) {
        if (rows == null || rows.isEmpty()) {
            return;
        }
        // Each insert calls db again and gets the same writable database, so all rows join this
        // transaction and commit once; an exception rolls back all of them. Null rows after the
        // first are skipped by insert.
        SQLiteDatabase db = db(rows.get(0).getClass());
        db.beginTransaction();
        try {
            for (Object row : rows) {
                insert(row);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public <T> List<T> query(Class<T> cls, String selection, String[] selectionArgs, String groupBy, String having,
                             String orderBy, String limit) {
        ArrayList<T> result = new ArrayList<>();
        List<Field> fields = columns(cls);
        Cursor cursor = db(cls).query(cls.getSimpleName(), null, selection, selectionArgs, groupBy, having, orderBy,
                limit);
        try {
            while (cursor.moveToNext()) {
                // Needs an accessible no-arg constructor; without one the failure surfaces as
                // IllegalStateException.
                T row = cls.newInstance();
                for (Field f : fields) {
                    // A field with no matching column in the result keeps its default.
                    int index = cursor.getColumnIndex(f.getName());
                    if (index >= 0) {
                        readField(row, f, cursor, index);
                    }
                }
                result.add(row);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * A where clause with one placeholder and several args deletes the rows matching any of the
     * args (one delete per non-null arg).
     */
    @Override
    public int delete(Class<?> cls, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = db(cls);
        String table = cls.getSimpleName();
        int placeholders = 0;
        if (whereClause != null) {
            for (int i = 0; i < whereClause.length(); i++) {
                if (whereClause.charAt(i) == '?') {
                    placeholders++;
                }
            }
        }
        // A null whereClause has no placeholders and falls through to one delete of all rows, as
        // SQLiteDatabase.delete removes every row for a null where.
        if (placeholders != 1 || whereArgs == null || whereArgs.length <= 1) {
            return db.delete(table, whereClause, whereArgs);
        }
        int count = 0;
        db.beginTransaction();
        try {
            // Example: "time_stamp=?" with the args "1", "2" and null runs two deletes in one
            // transaction and returns their summed count.
            for (String arg : whereArgs) {
                if (arg != null) {
                    count += db.delete(table, whereClause, new String[]{arg});
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }
}
