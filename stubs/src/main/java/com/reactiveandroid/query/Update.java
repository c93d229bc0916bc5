// Replacement of the ReActiveAndroid library (com.reactiveandroid), which no registry here serves: only what the app calls.
package com.reactiveandroid.query;

import com.reactiveandroid.ReActiveAndroid;

/**
 * UPDATE the model's table SET ... WHERE ..., the arguments of both bound in that order.
 */
public class Update<T> {
    private final Class<T> table;
    private String set;
    private Object[] setArgs;
    private String where;
    private Object[] whereArgs;

    private Update(Class<T> table) {
        this.table = table;
    }

    public static <T> Update<T> table(Class<T> table) {
        return new Update<>(table);
    }

    public Update<T> set(String set, Object... args) {
        this.set = set;
        this.setArgs = args;
        return this;
    }

    public Update<T> where(String where, Object... args) {
        this.where = where;
        this.whereArgs = args;
        return this;
    }

    public void execute() {
        Object[] args = new Object[setArgs.length + whereArgs.length];
        System.arraycopy(setArgs, 0, args, 0, setArgs.length);
        System.arraycopy(whereArgs, 0, args, setArgs.length, whereArgs.length);
        ReActiveAndroid.getDatabase(table).execSQL("UPDATE " + ReActiveAndroid.getTableName(table)
                + " SET " + set + " WHERE " + where, args);
    }
}
