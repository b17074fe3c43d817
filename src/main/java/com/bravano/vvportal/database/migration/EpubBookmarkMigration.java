/*
 * Creates the epub_bookmark table either with bookmark_is_land or without it, and can add that
 * column to the shorter form. Both creators index bookmark_book_id with bookmark_member_id, so
 * filters on book id alone, or on book id and member id, can use the index.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class EpubBookmarkMigration {

    public static void createEpubBookmarkTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE epub_bookmark" +
                "(" +
                "bookmark_book_id INTEGER DEFAULT 0," +
                "bookmark_member_id INTEGER DEFAULT 0," +
                "bookmark_section_no INTEGER DEFAULT 0," +
                "bookmark_percent INTEGER DEFAULT 0," +
                "bookmark_text TEXT DEFAULT ''," +
                "bookmark_is_land INTEGER DEFAULT 0," +
                "bookmark_add_time INTEGER DEFAULT 0" +
                ")");

        db.execSQL("CREATE INDEX tbl_epub_bookmark_bi_mi ON epub_bookmark" +
                "(bookmark_book_id,bookmark_member_id)");
    }

    public static void createEpubBookmarkTableBasic(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE epub_bookmark" +
                "(" +
                "bookmark_book_id INTEGER DEFAULT 0," +
                "bookmark_member_id INTEGER DEFAULT 0," +
                "bookmark_section_no INTEGER DEFAULT 0," +
                "bookmark_percent INTEGER DEFAULT 0," +
                "bookmark_text TEXT DEFAULT ''," +
                "bookmark_add_time INTEGER DEFAULT 0" +
                ")");

        db.execSQL("CREATE INDEX tbl_epub_bookmark_bi_mi ON epub_bookmark" +
                "(bookmark_book_id,bookmark_member_id)");
    }

    /**
     * The added column lands after bookmark_add_time, while the full create puts it before;
     * existing rows read 0, and a second run fails on the duplicate column.
     */
    public static void addBookmarkIsLandColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE epub_bookmark ADD bookmark_is_land INTEGER DEFAULT 0");
    }
}
