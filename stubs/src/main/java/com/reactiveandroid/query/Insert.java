// Replacement of the ReActiveAndroid library (com.reactiveandroid), which no registry here serves: only what the app calls.
package com.reactiveandroid.query;

import android.text.TextUtils;

import com.reactiveandroid.ReActiveAndroid;

/**
 * INSERT INTO the model's table (columns) VALUES (values), the values bound as arguments (objects
 * other than numbers, text and null, such as Editable, are bound as their text).
 */
public class Insert<T> {
    private final Class<T> table;
    private String[] columns;
    private Object[] values;

    private Insert(Class<T> table) {
        this.table = table;
    }

    public static <T> Insert<T> into(Class<T> table) {
        return new Insert<>(table);
    }

    public Insert<T> columns(String... columns) {
        this.columns = columns;
        return this;
    }

    public Insert<T> values(Object... values) {
        this.values = values;
        return this;
    }

    public void execute() {
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < values.length; i++) placeholders.append(i == 0 ? "?" : ", ?");
        ReActiveAndroid.getDatabase(table).execSQL("INSERT INTO " + ReActiveAndroid.getTableName(table)
                + " (" + TextUtils.join(", ", columns) + ") VALUES (" + placeholders + ")", values);
    }
}
