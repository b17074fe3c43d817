/*
 * Wraps a database's table-creating code and its table names in Room's open helper, and empties
 * those tables in one transaction. Both database implementations pass their TABLES list and schema
 * lambda here, so creating, dropping and clearing all follow the same list.
 */
package com.bravano.vvportal.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.function.Consumer;

/**
 * What the hand-written Room database implementations share: the open helper that creates their
 * tables, and clearing them.
 */
final class RoomTables {

    private RoomTables() {
    }

    static SupportSQLiteOpenHelper openHelper(DatabaseConfiguration config, int version, String[] tables,
                                              Consumer<SupportSQLiteDatabase> createAllTables,
                                              Consumer<SupportSQLiteDatabase> onOpen) {
        RoomOpenHelper callback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(version) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                createAllTables.accept(db);
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Dropping goes by the names list, so a table that is created but not listed would
                // survive a drop.
                for (String table : tables) {
                    db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Hands the open database to the caller's callback, which for both databases
                // starts Room's invalidation tracker.
                onOpen.accept(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Reports the stored schema as valid without inspecting it.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "");
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(callback).build());
    }

    static void clear(RoomDatabase database, String[] tables) {
        database.assertNotMainThread();
        SupportSQLiteDatabase db = database.getOpenHelper().getWritableDatabase();
        // Because the deletes run inside one transaction, a failure midway rolls them all back:
        // setTransactionSuccessful is skipped and endTransaction discards the changes.
        database.beginTransaction();
        try {
            for (String table : tables) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
