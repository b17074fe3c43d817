/*
 * Creates and upgrades the book_expand table with raw SQL on a SQLiteDatabase.
 * createBookExpandTable builds the three-column form, while createBookExpandTableBasic leaves out
 * book_play_rule and addBookPlayRuleColumn later adds it. Both creators build the book_id index.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class BookExpandMigration {

    private static void createBookExpandIndex(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX tbl_book_expand_bid ON book_expand" +
                "(book_id)");
    }

    public static void createBookExpandTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE book_expand" +
                "(" +
                "book_id INTEGER DEFAULT 0," +
                "book_kind INTEGER  DEFAULT 1," +
                "book_play_rule INTEGER DEFAULT 0" +
                ")");

        createBookExpandIndex(db);
    }

    public static void createBookExpandTableBasic(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE book_expand" +
                "(" +
                "book_id INTEGER DEFAULT 0," +
                "book_kind INTEGER  DEFAULT 1" +
                ")");

        createBookExpandIndex(db);
    }

    public static void addBookPlayRuleColumn(SQLiteDatabase db) {
        // Fails if the table is missing or already has book_play_rule; existing rows read 0.
        db.execSQL("ALTER TABLE book_expand ADD book_play_rule INTEGER DEFAULT 0");
    }
}
