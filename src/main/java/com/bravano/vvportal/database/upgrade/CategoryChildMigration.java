/*
 * Creates the SQLite second-level category table category_child_new in either of two layouts, and
 * adds the company and app columns that the smaller layout lacks. createTable gives the full
 * layout. createLegacyTable gives the same table without the four company and app columns, and
 * addCompanyAndAppColumns then appends them. The two create methods are alternatives and build the
 * same index. The caller supplies the company values that become the new columns' defaults.
 */
package com.bravano.vvportal.database.upgrade;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class CategoryChildMigration {

    /*
      二级目录表
    */
    public static void createTable(SQLiteDatabase db) {
        //表
        String sql =
                "CREATE TABLE category_child_new" +
                        "(category_child_id INTEGER DEFAULT 0" +
                        ",category_child_app_id INTEGER DEFAULT 0" +
                        ",category_child_app_identifier TEXT DEFAULT ''" +
                        ",category_child_company_id INTEGER DEFAULT 0" +
                        ",category_child_company_identifier TEXT DEFAULT ''" +
                        ",category_channel_id INTEGER DEFAULT 0" +
                        ",category_parent_id INTEGER DEFAULT 0" +
                        ",category_name TEXT DEFAULT ''" +
                        ",category_book_count INTEGER DEFAULT 0" +
                        ",category_open_book_count INTEGER DEFAULT 0" +
                        ",category_order INTEGER DEFAULT 0" +
                        ",category_cover_url TEXT DEFAULT ''" +
                        ")";
        // Throws if category_child_new already exists, since neither create method uses IF NOT
        // EXISTS.
        db.execSQL(sql);

        //索引
        sql = "CREATE INDEX tbl_category_child_new_id_ci_pi_or ON category_child_new(category_child_id,category_channel_id,category_parent_id,category_order)";
        // All four indexed columns exist in both layouts, so the index stays valid after
        // addCompanyAndAppColumns runs.
        db.execSQL(sql);
    }

    public static void createLegacyTable(SQLiteDatabase db) {
        //表
        String sql =
                "CREATE TABLE category_child_new" +
                        "(category_child_id INTEGER DEFAULT 0" +
                        ",category_channel_id INTEGER DEFAULT 0" +
                        ",category_parent_id INTEGER DEFAULT 0" +
                        ",category_name TEXT DEFAULT ''" +
                        ",category_book_count INTEGER DEFAULT 0" +
                        ",category_open_book_count INTEGER DEFAULT 0" +
                        ",category_order INTEGER DEFAULT 0" +
                        ",category_cover_url TEXT DEFAULT ''" +
                        ")";
        // Use only for a table that is to receive addCompanyAndAppColumns later; on a table from
        // createTable those columns already exist and the ALTER fails.
        db.execSQL(sql);

        //索引
        sql = "CREATE INDEX tbl_category_child_new_id_ci_pi_or ON category_child_new(category_child_id,category_channel_id,category_parent_id,category_order)";
        db.execSQL(sql);
    }

    /**
     * The defaults are spliced directly into the SQL, so existing rows take these values instead
     * of 0 or ''. companyId goes in as a number; the two identifier strings go in as quoted SQL
     * string literals.
     */
    public static void addCompanyAndAppColumns(SQLiteDatabase db, int companyId, String companyIdentifier, String appIdentifier) {
        //增加新的列
        String sql = "ALTER TABLE category_child_new ADD category_child_company_id INTEGER  DEFAULT " + companyId;
        // With companyId 12 this runs "ADD category_child_company_id INTEGER  DEFAULT 12", so
        // every existing row reads 12.
        db.execSQL(sql);

        // sqlEscapeString wraps the text in single quotes and doubles inner quotes, so an
        // identifier a'b goes in as 'a''b' and cannot end the literal early.
        sql = "ALTER TABLE category_child_new ADD category_child_company_identifier TEXT  DEFAULT " + DatabaseUtils.sqlEscapeString(companyIdentifier);
        db.execSQL(sql);

        // app_id's default is a fixed literal, not a parameter, so existing rows get the same
        // value whatever the caller passes.
        sql = "ALTER TABLE category_child_new ADD category_child_app_id INTEGER  DEFAULT 1531881192";
        db.execSQL(sql);

        sql = "ALTER TABLE category_child_new ADD category_child_app_identifier TEXT  DEFAULT " + DatabaseUtils.sqlEscapeString(appIdentifier);
        db.execSQL(sql);
    }
}
