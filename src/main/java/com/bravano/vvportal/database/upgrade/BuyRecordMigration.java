/*
 * Creates the SQLite buy_record table and its composite index, and adds groups of columns to a
 * buy_record table that lacks them. createTable already holds every column the add methods
 * introduce, so a freshly created table needs none of them. Running an add method on such a table
 * fails, because SQLite rejects a duplicate column name. The methods keep no state and share only
 * the table name. The caller chooses which add methods run and in what order.
 */
package com.bravano.vvportal.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

public class BuyRecordMigration {

    /*
      购买记录表
    */
    public static void createTable(SQLiteDatabase db) {
        //表
        String sql =
                "CREATE TABLE buy_record" +
                        "(id INTEGER DEFAULT 0" +
                        ",type INTEGER DEFAULT 0" +
                        ",company_id INTEGER DEFAULT 0" +
                        ",company_identifier TEXT DEFAULT ''" +
                        ",identifier TEXT DEFAULT ''" +
                        ",member_id INTEGER DEFAULT 0" +
                        ",price REAL DEFAULT 0" +
                        ",name TEXT DEFAULT ''" +
                        ",author TEXT DEFAULT ''" +
                        ",cover TEXT DEFAULT ''" +
                        ",category_name TEXT DEFAULT ''" +
                        ",buy_company_id INTEGER DEFAULT 0" +
                        ",goods_type INTEGER DEFAULT 0" +
                        ",valid_period INTEGER DEFAULT 0" +
                        ",buy_record_period_goods_id INTEGER DEFAULT 0" +
                        ",time INTEGER DEFAULT 0" +
                        ",expiration_time INTEGER DEFAULT 0" +
                        ",start_time INTEGER DEFAULT 0" +
                        ",part_whole_status INTEGER DEFAULT 0" +
                        ",buy_lesson_id TEXT DEFAULT ''" +
                        ",buy_app_id INTEGER DEFAULT 0" +
                        ",item_buy_price REAL DEFAULT 0" +
                        ",buy_team_buy_status INTEGER DEFAULT 0" +
                        ",buy_team_status INTEGER DEFAULT 0" +
                        ",buy_team_buy_price REAL DEFAULT 0" +
                        ",buy_team_buy_times INTEGER DEFAULT 0" +
                        ",buy_team_buy_total INTEGER DEFAULT 0" +
                        ",buy_team_buy_end INTEGER DEFAULT 0" +
                        ",buy_team_buy_id INTEGER DEFAULT 0" +
                        ",buy_team_buy_cnt INTEGER DEFAULT 0" +
                        ",buy_is_active INTEGER DEFAULT 0" +
                        ",buy_org_id INTEGER DEFAULT 0" +
                        ",buy_org_type INTEGER DEFAULT 0" +
                        ")";
        // No IF NOT EXISTS, so this throws if buy_record already exists. No column is a primary
        // key or unique, so rows with the same id are stored side by side.
        db.execSQL(sql);

        //索引
        sql = "CREATE INDEX tbl_buy_record_i_t_mi_bci ON buy_record(id,type,member_id,buy_company_id)";
        // The index leads with id, then type, member_id and buy_company_id. SQLite can use it when
        // a query constrains id, optionally with the following columns in that order. A filter on
        // member_id alone cannot use its leading column.
        db.execSQL(sql);
    }

    // add goods_type column
    public static void addGoodsTypeColumn(SQLiteDatabase db) {
        // Must run only on a buy_record that lacks goods_type; existing rows then read the default
        // 0.
        String sql = "ALTER TABLE buy_record ADD goods_type INTEGER DEFAULT 0";
        db.execSQL(sql);
    }

    /**
     * Four separate statements. If a later one throws, the columns already added stay unless the
     * caller holds a transaction, and a rerun then fails at the first duplicate column.
     */
    public static void addPartWholeAndLessonColumns(SQLiteDatabase db) {
        //整本部分购买
        String sql = "ALTER TABLE buy_record ADD part_whole_status INTEGER DEFAULT 0";
        db.execSQL(sql);
        //整本部分购买
        sql = "ALTER TABLE buy_record ADD buy_lesson_id TEXT DEFAULT ''";
        db.execSQL(sql);

        sql = "ALTER TABLE buy_record ADD buy_app_id INTEGER DEFAULT 0";
        db.execSQL(sql);

        sql = "ALTER TABLE buy_record ADD item_buy_price REAL DEFAULT 0";
        db.execSQL(sql);
    }

    // 拼团

    public static void addTeamBuyColumns(SQLiteDatabase db) {
        // All eight team columns are numeric with default 0, so rows present before this step read
        // zero for status, price, counts, end time and record id.
        String sql;

        // 拼团购买状态
        sql = "ALTER TABLE buy_record ADD buy_team_buy_status INTEGER DEFAULT 0";
        db.execSQL(sql);

        // 拼团状态
        sql = "ALTER TABLE buy_record ADD buy_team_status INTEGER DEFAULT 0";
        db.execSQL(sql);

        // 拼团价格
        sql = "ALTER TABLE buy_record ADD buy_team_buy_price REAL DEFAULT 0";
        db.execSQL(sql);

        //　几人拼团
        sql = "ALTER TABLE buy_record ADD buy_team_buy_times INTEGER DEFAULT 0";
        db.execSQL(sql);

        //拼团总人数
        sql = "ALTER TABLE buy_record ADD buy_team_buy_total INTEGER DEFAULT 0";
        db.execSQL(sql);

        //拼团结束时间
        sql = "ALTER TABLE buy_record ADD buy_team_buy_end INTEGER DEFAULT 0";
        db.execSQL(sql);

        //拼团记录id
        sql = "ALTER TABLE buy_record ADD buy_team_buy_id INTEGER DEFAULT 0";
        db.execSQL(sql);

        //拼团已参加人数
        sql = "ALTER TABLE buy_record ADD buy_team_buy_cnt INTEGER DEFAULT 0";
        db.execSQL(sql);
    }

    /**
     * ALTER appends at the end of the table, while createTable places valid_period and
     * expiration_time apart. The column positions of an upgraded table therefore differ from a
     * fresh one, and only reads by column name see the same layout.
     */
    public static void addValidPeriodColumns(SQLiteDatabase db) {
        //有效期的处理
        //资源有效时长
        String sql = "ALTER TABLE buy_record ADD valid_period INTEGER DEFAULT 0";
        db.execSQL(sql);
        //到期时间
        sql = "ALTER TABLE buy_record ADD expiration_time INTEGER DEFAULT 0";
        db.execSQL(sql);
    }

    public static void addIsActiveColumn(SQLiteDatabase db) {
        //是否可用
        String sql = "ALTER TABLE buy_record ADD buy_is_active INTEGER DEFAULT 0";
        // Rows present before this step read buy_is_active as 0 until rewritten.
        db.execSQL(sql);
    }

    // org columns
    public static void addOrgColumns(SQLiteDatabase db) {
        String sql = "ALTER TABLE buy_record ADD buy_org_id INTEGER DEFAULT 0";
        db.execSQL(sql);

        sql = "ALTER TABLE buy_record ADD buy_org_type INTEGER DEFAULT 0";
        db.execSQL(sql);
    }

    // period goods
    public static void addPeriodGoodsColumns(SQLiteDatabase db) {
        // Each add method names only its own new columns, so their relative order does not decide
        // success, but it does set the order of the trailing columns.
        String sql = "ALTER TABLE buy_record ADD buy_record_period_goods_id INTEGER DEFAULT 0";
        db.execSQL(sql);

        sql = "ALTER TABLE buy_record ADD start_time INTEGER DEFAULT 0";
        db.execSQL(sql);
    }
}
