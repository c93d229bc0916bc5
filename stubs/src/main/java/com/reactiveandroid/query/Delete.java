// Replacement of the ReActiveAndroid library (com.reactiveandroid), which no registry here serves: only what the app calls.
package com.reactiveandroid.query;

import com.reactiveandroid.ReActiveAndroid;

/**
 * DELETE FROM the model's table [WHERE ...], the arguments bound.
 */
public class Delete<T> {
    private final Class<T> table;
    private String where;
    private Object[] args = new Object[0];

    private Delete(Class<T> table) {
        this.table = table;
    }

    public static <T> Delete<T> from(Class<T> table) {
        return new Delete<>(table);
    }

    public Delete<T> where(String where, Object... args) {
        this.where = where;
        this.args = args;
        return this;
    }

    public void execute() {
        ReActiveAndroid.getDatabase(table).execSQL("DELETE FROM " + ReActiveAndroid.getTableName(table)
                + (where == null ? "" : " WHERE " + where), args);
    }
}
