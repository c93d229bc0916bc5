// Replacement of the ReActiveAndroid library (com.reactiveandroid), which no registry here serves: only what the app calls.
package com.reactiveandroid;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.reactiveandroid.annotation.Column;
import com.reactiveandroid.annotation.PrimaryKey;
import com.reactiveandroid.annotation.Table;
import com.reactiveandroid.internal.database.DatabaseConfig;
import com.reactiveandroid.internal.database.migration.Migration;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Opens each configured database and creates a model's table the first time a query needs it.
 */
public class ReActiveAndroid {
    private static Map<Class<?>, SQLiteOpenHelper> openHelpers = new HashMap<>();
    private static Set<Class<?>> createdTables = new HashSet<>();

    /**
     * Replaces the open helpers of an earlier init; a database is opened on its first query, and
     * the migrations between its stored version and the new one run then, in the order added.
     */
    public static void init(ReActiveConfig config) {
        openHelpers = new HashMap<>();
        createdTables = new HashSet<>();
        for (final DatabaseConfig databaseConfig : config.databaseConfigs) {
            openHelpers.put(databaseConfig.databaseClass, new SQLiteOpenHelper(config.context,
                    databaseConfig.databaseName, null, databaseConfig.databaseVersion) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    for (Migration migration : databaseConfig.migrations) {
                        if (migration.startVersion >= oldVersion && migration.endVersion <= newVersion) {
                            migration.migrate(db);
                        }
                    }
                }
            });
        }
    }

    /**
     * The database of the model's table, with that table created if it does not exist yet.
     */
    public static SQLiteDatabase getDatabase(Class<?> table) {
        SQLiteDatabase db = openHelpers.get(table.getAnnotation(Table.class).database()).getWritableDatabase();
        if (createdTables.add(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(getTableName(table)).append(" (");
            String separator = "";
            for (Map.Entry<String, Field> column : getColumns(table).entrySet()) {
                Class<?> type = column.getValue().getType();
                sql.append(separator).append(column.getKey()).append(type == Long.class || type == Integer.class ? " INTEGER" : " TEXT");
                if (column.getValue().isAnnotationPresent(PrimaryKey.class)) sql.append(" PRIMARY KEY");
                separator = ", ";
            }
            db.execSQL(sql.append(")").toString());
        }
        return db;
    }

    public static String getTableName(Class<?> table) {
        return table.getAnnotation(Table.class).name();
    }

    /**
     * The stored fields of a model by column name: the @PrimaryKey field under its own name and
     * each @Column field under the column's name.
     */
    public static Map<String, Field> getColumns(Class<?> table) {
        Map<String, Field> columns = new LinkedHashMap<>();
        for (Field field : table.getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                columns.put(field.getName(), field);
            } else if (field.isAnnotationPresent(Column.class)) {
                columns.put(field.getAnnotation(Column.class).name(), field);
            } else {
                continue;
            }
            field.setAccessible(true);
        }
        return columns;
    }
}
