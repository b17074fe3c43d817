/*
 * Creates the SQLite channel table with its index, and adds groups of columns to a channel table
 * that lacks them, through both the platform and the SQLCipher database types. The private
 * builders hold the create SQL, so createTables and createTablesCipher run identical statements.
 * Every column an add method introduces is already in channelTableSql, so a freshly created table
 * needs none of them, and applying one there fails on a duplicate column. Only the org-and-image
 * and style additions have cipher twins; the other add methods take only the platform type.
 */
package com.bravano.vvportal.database.upgrade;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class ChannelMigration {

    /*
      列表样式表
    */
    public static void createTables(SQLiteDatabase db) {
        //表
        db.execSQL(channelTableSql());
        //索引
        db.execSQL(channelIndexSql());
    }

    public static void createTablesCipher(net.sqlcipher.database.SQLiteDatabase db) {
        //表
        db.execSQL(channelTableSql());
        //索引
        db.execSQL(channelIndexSql());
    }

    /**
     * The index leads with channel_location, then channel_order. A lookup by location that reads
     * channels in order can use it, with channel_id as the last key.
     */
    private static String channelIndexSql() {
        return "CREATE INDEX tbl_channel_l_o_ci ON " +
                "channel(channel_location,channel_order,channel_id)";
    }

    private static String channelTableSql() {
        // Every column has a default, so an insert naming only some columns leaves the rest at 0
        // or ''. There is no key or unique constraint, so repeated channel_id values are kept as
        // separate rows.
        return "CREATE TABLE channel" +
                "(channel_id INTEGER DEFAULT 0" +
                ",channel_company INTEGER DEFAULT 0" +
                ",channel_app_id INTEGER DEFAULT 0" +
                ",channel_app_identifier TEXT DEFAULT ''" +
                ",channel_company_identifier TEXT DEFAULT ''" +
                ",channel_name TEXT DEFAULT ''" +
                ",channel_show_type INTEGER DEFAULT 0" +
                ",channel_show_in_client INTEGER DEFAULT 0" +
                ",channel_type INTEGER DEFAULT 0" +
                ",channel_order INTEGER DEFAULT 0" +
                ",channel_series_id TEXT DEFAULT ''" +
                ",channel_location INTEGER DEFAULT 0" +
                ",channel_identifier TEXT DEFAULT ''" +
                ",channel_page_line_count INTEGER DEFAULT 0" +
                ",channel_second_name TEXT DEFAULT ''" +

                ",channel_inside_split INTEGER DEFAULT 0" +
                ",channel_top_split_phone INTEGER DEFAULT 0" +
                ",channel_top_split_pad INTEGER DEFAULT 0" +
                ",channel_top_split_pad_land INTEGER DEFAULT 0" +

                ",channel_inside_split_phone INTEGER DEFAULT 0" +
                ",channel_inside_split_pad INTEGER DEFAULT 0" +
                ",channel_inside_split_pad_land INTEGER DEFAULT 0" +

                ",view_count INTEGER DEFAULT 0" +
                ",view_count_status INTEGER DEFAULT 0" +
                ",channel_show_style INTEGER DEFAULT 0" +

                ",in_page INTEGER DEFAULT 0" +
                ",top_split INTEGER DEFAULT 0" +
                ",model_pc INTEGER DEFAULT 0" +
                ",model_phone INTEGER DEFAULT 0" +
                ",color_phone INTEGER DEFAULT 0" +
                ",picture_position INTEGER DEFAULT 0" +
                ",logo_phone TEXT DEFAULT ''" +

                ",channel_org_id INTEGER DEFAULT 0" +
                ",channel_bg_img TEXT DEFAULT ''" +
                ",channel_logo TEXT DEFAULT ''" +

                ",channel_bg_color INTEGER DEFAULT 0" +
                ",channel_view_style INTEGER DEFAULT 0" +
                ",channel_cover_radius INTEGER DEFAULT 0" +
                ",channel_slide_style INTEGER DEFAULT 0" +
                ")";
    }

    // page line count
    public static void addPageLineCountColumn(SQLiteDatabase db) {
        String sql = "ALTER TABLE channel ADD channel_page_line_count INTEGER DEFAULT 0";
        db.execSQL(sql);
    }

    // page, model and phone layout columns
    public static void addPageColumns(SQLiteDatabase db) {
        String sql;

        // picture_position sits among these columns in channelTableSql but is added by
        // addPicturePositionColumn. A table lacking both needs both calls.
        sql = "ALTER TABLE channel ADD in_page INTEGER DEFAULT 0";
        db.execSQL(sql);

        sql = "ALTER TABLE channel ADD top_split INTEGER DEFAULT 0";
        db.execSQL(sql);

        sql = "ALTER TABLE channel ADD model_pc INTEGER DEFAULT 0";
        db.execSQL(sql);

        sql = "ALTER TABLE channel ADD model_phone INTEGER DEFAULT 0";
        db.execSQL(sql);

        sql = "ALTER TABLE channel ADD color_phone INTEGER DEFAULT 0";
        db.execSQL(sql);

        sql = "ALTER TABLE channel ADD logo_phone TEXT DEFAULT ''";
        db.execSQL(sql);
    }

    // add picture position
    public static void addPicturePositionColumn(SQLiteDatabase db) {
        String sql = "ALTER TABLE channel ADD picture_position INTEGER DEFAULT 0";
        db.execSQL(sql);
    }

    // add org and image
    public static void addOrgAndImageColumns(SQLiteDatabase db) {
        // Three separate statements. If a later one throws, the earlier columns remain, and a
        // rerun fails on the first duplicate.
        String sql = "ALTER TABLE channel ADD channel_org_id INTEGER DEFAULT 0";
        db.execSQL(sql);

        sql = "ALTER TABLE channel ADD channel_bg_img TEXT DEFAULT ''";
        db.execSQL(sql);

        sql = "ALTER TABLE channel ADD channel_logo TEXT DEFAULT ''";
        db.execSQL(sql);
    }

    // add style
    public static void addStyleColumns(SQLiteDatabase db) {
        // Adds channel_view_style before channel_bg_color, the reverse of channelTableSql, so an
        // upgraded table's trailing columns are ordered differently from a fresh one.
        String sql = "ALTER TABLE channel ADD channel_view_style INTEGER DEFAULT 0";
        db.execSQL(sql);

        sql = "ALTER TABLE channel ADD channel_bg_color INTEGER DEFAULT 0";
        db.execSQL(sql);

        sql = "ALTER TABLE channel ADD channel_cover_radius INTEGER DEFAULT 0";
        db.execSQL(sql);

        sql = "ALTER TABLE channel ADD channel_slide_style INTEGER DEFAULT 0";
        db.execSQL(sql);
    }

    // add split
    public static void addSplitColumns(SQLiteDatabase db) {
        String sql;

        // These five columns, followed by those of addInsideSplitColumns, match the run of columns
        // after channel_page_line_count in channelTableSql.
        sql = "ALTER TABLE channel ADD channel_second_name TEXT DEFAULT ''";
        db.execSQL(sql);

        sql = "ALTER TABLE channel ADD channel_inside_split INTEGER DEFAULT 0";
        db.execSQL(sql);

        sql = "ALTER TABLE channel ADD channel_top_split_phone INTEGER DEFAULT 0";
        db.execSQL(sql);

        sql = "ALTER TABLE channel ADD channel_top_split_pad INTEGER DEFAULT 0";
        db.execSQL(sql);

        sql = "ALTER TABLE channel ADD channel_top_split_pad_land INTEGER DEFAULT 0";
        db.execSQL(sql);
    }

    // add inside split, view count and show style
    public static void addInsideSplitColumns(SQLiteDatabase db) {
        String sql;

        sql = "ALTER TABLE channel ADD channel_inside_split_phone INTEGER DEFAULT 0";
        db.execSQL(sql);

        sql = "ALTER TABLE channel ADD channel_inside_split_pad INTEGER DEFAULT 0";
        db.execSQL(sql);

        sql = "ALTER TABLE channel ADD channel_inside_split_pad_land INTEGER DEFAULT 0";
        db.execSQL(sql);

        // view_count and view_count_status default to 0, so channels present before this step read
        // zero until rewritten.
        sql = "ALTER TABLE channel ADD view_count INTEGER DEFAULT 0";
        db.execSQL(sql);

        sql = "ALTER TABLE channel ADD view_count_status INTEGER DEFAULT 0";
        db.execSQL(sql);

        sql = "ALTER TABLE channel ADD channel_show_style INTEGER DEFAULT 0";
        db.execSQL(sql);
    }

    // add org and image
    public static void addOrgAndImageColumnsCipher(net.sqlcipher.database.SQLiteDatabase db) {
        String sql;

        // Same three statements as addOrgAndImageColumns, for a SQLCipher database; keeping both
        // in step keeps the two database kinds alike.
        sql = "ALTER TABLE channel ADD channel_org_id INTEGER DEFAULT 0";
        db.execSQL(sql);

        sql = "ALTER TABLE channel ADD channel_bg_img TEXT DEFAULT ''";
        db.execSQL(sql);

        sql = "ALTER TABLE channel ADD channel_logo TEXT DEFAULT ''";
        db.execSQL(sql);
    }

    /**
     * Unlike the category methods, this one takes appIdentifier first and companyId last.
     * companyId is spliced in as a number, and the identifiers as quoted SQL string literals.
     */
    public static void addCompanyAndAppColumns(SQLiteDatabase db, String appIdentifier, String companyIdentifier, int companyId) {
        //增加新的列
        String sql = "ALTER TABLE channel ADD channel_company INTEGER  DEFAULT " + companyId;
        // The column is named channel_company, matching channelTableSql, unlike the ..._company_id
        // columns of the two category tables.
        db.execSQL(sql);

        sql = "ALTER TABLE channel ADD channel_company_identifier TEXT  DEFAULT " + DatabaseUtils.sqlEscapeString(companyIdentifier);
        db.execSQL(sql);

        // The same fixed app_id literal as the category migrations, taken from no parameter.
        sql = "ALTER TABLE channel ADD channel_app_id INTEGER  DEFAULT 1531881192";
        db.execSQL(sql);

        sql = "ALTER TABLE channel ADD channel_app_identifier TEXT  DEFAULT " + DatabaseUtils.sqlEscapeString(appIdentifier);
        db.execSQL(sql);
    }

    // add style
    public static void addStyleColumnsCipher(net.sqlcipher.database.SQLiteDatabase db) {
        String sql;

        // Same statements in the same order as addStyleColumns, so upgraded platform and cipher
        // tables end with identical column order.
        sql = "ALTER TABLE channel ADD channel_view_style INTEGER DEFAULT 0";
        db.execSQL(sql);

        sql = "ALTER TABLE channel ADD channel_bg_color INTEGER DEFAULT 0";
        db.execSQL(sql);

        sql = "ALTER TABLE channel ADD channel_cover_radius INTEGER DEFAULT 0";
        db.execSQL(sql);

        sql = "ALTER TABLE channel ADD channel_slide_style INTEGER DEFAULT 0";
        db.execSQL(sql);
    }
}
