/*
 * Creates the SQLite category table category_new in a full or a smaller layout, and adds columns
 * to bring the smaller one up to the full set. The smaller layout from createLegacyTable lacks the
 * company, app, pad cover and phone cover columns. addCoverColumns and addCompanyAndAppColumns
 * supply those columns, appended in the order the calls run, so the result matches createTable by
 * column name but not by position. Both create methods build the same index on columns present in
 * either layout.
 */
package com.bravano.vvportal.database.upgrade;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class CategoryMigration {

    /*
      所有目录表
    */
    public static void createTable(SQLiteDatabase db) {
        //表
        String sql =
                "CREATE TABLE category_new" +
                        "(category_id INTEGER DEFAULT 0" +
                        ",category_company_id INTEGER DEFAULT 0" +
                        ",category_company_identifier TEXT DEFAULT ''" +
                        ",category_app_id INTEGER DEFAULT 0" +
                        ",category_app_identifier TEXT DEFAULT ''" +
                        ",category_channel_id INTEGER DEFAULT 0" +
                        ",category_name TEXT DEFAULT ''" +
                        ",category_book_count INTEGER DEFAULT 0" +
                        ",category_open_book_count INTEGER DEFAULT 0" +
                        ",category_order INTEGER DEFAULT 0" +
                        ",category_cover_url TEXT DEFAULT ''" +
                        ",category_cover_pad TEXT DEFAULT ''" +
                        ",category_cover_phone TEXT DEFAULT ''" +
                        ")";
        // Throws if category_new already exists; createTable and createLegacyTable are
        // alternatives, not successive steps.
        db.execSQL(sql);

        //索引
        sql = "CREATE INDEX tbl_category_new_id_ci_or ON category_new(category_id,category_channel_id,category_order)";
        db.execSQL(sql);
    }

    public static void createLegacyTable(SQLiteDatabase db) {
        //表
        String sql =
                "CREATE TABLE category_new" +
                        "(category_id INTEGER DEFAULT 0" +
                        ",category_channel_id INTEGER DEFAULT 0" +
                        ",category_name TEXT DEFAULT ''" +
                        ",category_book_count INTEGER DEFAULT 0" +
                        ",category_open_book_count INTEGER DEFAULT 0" +
                        ",category_order INTEGER DEFAULT 0" +
                        ",category_cover_url TEXT DEFAULT ''" +
                        ")";
        // The add methods are meant for a table from this layout; on a table from createTable each
        // of their ALTER statements fails on a duplicate column.
        db.execSQL(sql);

        //索引
        sql = "CREATE INDEX tbl_category_new_id_ci_or ON category_new(category_id,category_channel_id,category_order)";
        db.execSQL(sql);
    }

    // add two columns for new cover
    public static void addCoverColumns(SQLiteDatabase db) {
        // 增加新的列
        // Both cover columns default to '', so existing rows read as having no pad or phone cover.
        db.execSQL("ALTER TABLE category_new ADD category_cover_pad TEXT DEFAULT ''");

        // If this second statement throws, category_cover_pad stays added, and rerunning the
        // method fails on it.
        db.execSQL("ALTER TABLE category_new ADD category_cover_phone TEXT DEFAULT ''");
    }

    /**
     * Company and app defaults are concatenated into the SQL, so rows present at upgrade time take
     * these values. The identifier strings are inserted as quoted SQL string literals.
     */
    public static void addCompanyAndAppColumns(SQLiteDatabase db, int companyId, String companyIdentifier, String appIdentifier) {
        //增加新的列
        String sql = "ALTER TABLE category_new ADD category_company_id INTEGER  DEFAULT " + companyId;
        // companyId goes in as a plain number, e.g. 7 gives "DEFAULT 7", and that value fills
        // every existing row.
        db.execSQL(sql);

        sql = "ALTER TABLE category_new ADD category_company_identifier TEXT  DEFAULT " + DatabaseUtils.sqlEscapeString(companyIdentifier);
        db.execSQL(sql);

        // The same fixed app_id literal as the category_child_new migration, independent of the
        // parameters.
        sql = "ALTER TABLE category_new ADD category_app_id INTEGER  DEFAULT 1531881192";
        db.execSQL(sql);

        sql = "ALTER TABLE category_new ADD category_app_identifier TEXT  DEFAULT " + DatabaseUtils.sqlEscapeString(appIdentifier);
        // As with the company identifier, an embedded quote is doubled, so the text cannot end the
        // SQL literal early.
        db.execSQL(sql);
    }
}
