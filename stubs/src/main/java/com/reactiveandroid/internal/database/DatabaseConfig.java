// Replacement of the ReActiveAndroid library (com.reactiveandroid), which no registry here serves: only what the app calls.
package com.reactiveandroid.internal.database;

import com.reactiveandroid.annotation.Database;
import com.reactiveandroid.internal.database.migration.Migration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A database class (annotated with @Database) and its migrations.
 */
public class DatabaseConfig {
    public final Class<?> databaseClass;
    public final String databaseName;
    public final int databaseVersion;
    public final List<Migration> migrations;

    private DatabaseConfig(Builder builder) {
        Database database = builder.databaseClass.getAnnotation(Database.class);
        this.databaseClass = builder.databaseClass;
        this.databaseName = database.name() + ".db";
        this.databaseVersion = database.version();
        this.migrations = builder.migrations;
    }

    public static class Builder {
        private final Class<?> databaseClass;
        private final List<Migration> migrations = new ArrayList<>();

        public Builder(Class<?> databaseClass) {
            this.databaseClass = databaseClass;
        }

        public Builder addMigrations(Migration... migrations) {
            this.migrations.addAll(Arrays.asList(migrations));
            return this;
        }

        public DatabaseConfig build() {
            return new DatabaseConfig(this);
        }
    }
}
