// Replacement of the ReActiveAndroid library (com.reactiveandroid), which no registry here serves: only what the app calls.
package com.reactiveandroid.query;

import android.database.Cursor;

import com.reactiveandroid.ReActiveAndroid;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * SELECT * FROM the model's table [WHERE ...]; each row comes back as a new model object.
 */
public class Select<T> {
    private final Class<T> table;
    private String where;
    private Object[] args = new Object[0];

    private Select(Class<T> table) {
        this.table = table;
    }

    public static <T> Select<T> from(Class<T> table) {
        return new Select<>(table);
    }

    public Select<T> where(String where, Object... args) {
        this.where = where;
        this.args = args;
        return this;
    }

    /**
     * Generic in its own type so that Kotlin callers may write fetch() and fetch<Model>().
     */
    @SuppressWarnings("unchecked")
    public <E> List<E> fetch() {
        String[] selectionArgs = new String[args.length];
        for (int i = 0; i < args.length; i++) selectionArgs[i] = String.valueOf(args[i]);
        Cursor cursor = ReActiveAndroid.getDatabase(table).rawQuery("SELECT * FROM " + ReActiveAndroid.getTableName(table)
                + (where == null ? "" : " WHERE " + where), selectionArgs);
        Map<String, Field> columns = ReActiveAndroid.getColumns(table);
        List<E> rows = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                T row = table.getDeclaredConstructor().newInstance();
                for (Map.Entry<String, Field> column : columns.entrySet()) {
                    int index = cursor.getColumnIndex(column.getKey());
                    if (index < 0 || cursor.isNull(index)) continue;
                    Class<?> type = column.getValue().getType();
                    column.getValue().set(row, type == Long.class ? (Object) cursor.getLong(index)
                            : type == Integer.class ? (Object) cursor.getInt(index) : cursor.getString(index));
                }
                rows.add((E) row);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }
}
