/*
 * Creates and widens the SQLite channel_cover table through both the platform SQLiteDatabase and
 * the SQLCipher SQLiteDatabase. These are separate types, so each operation has a twin for each.
 * The create twins run the same SQL from the private builders, so a change to a builder reaches
 * both. The ALTER in addVideoColumn is written out again in its cipher twin.
 */
package com.bravano.vvportal.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

public class ChannelCoverMigration {

    public static void createTables(SQLiteDatabase db) {
        //表
        db.execSQL(channelCoverTableSql());
        //索引
        db.execSQL(channelCoverIndexSql());
    }

    public static void createTablesCipher(net.sqlcipher.database.SQLiteDatabase db) {
        //表
        db.execSQL(channelCoverTableSql());
        //索引
        db.execSQL(channelCoverIndexSql());
    }

    private static String channelCoverIndexSql() {
        return "CREATE INDEX tbl_channel_cover_channel_id ON " +
                "channel_cover(channel_id)";
    }

    private static String channelCoverTableSql() {
        return "CREATE TABLE channel_cover" +
                "(channel_id INTEGER DEFAULT 0" +
                ",series_channel_cover TEXT DEFAULT ''" +
                ",series_channel_video TEXT DEFAULT ''" +
                ",cover_order INTEGER DEFAULT 0" +
                ")";
    }

    public static void addVideoColumn(SQLiteDatabase db) {
        // channelCoverTableSql already has series_channel_video, so this suits only a table
        // without it; otherwise SQLite rejects the duplicate column.
        db.execSQL("ALTER TABLE channel_cover ADD series_channel_video TEXT DEFAULT ''");
    }

    public static void addVideoColumnCipher(net.sqlcipher.database.SQLiteDatabase db) {
        db.execSQL("ALTER TABLE channel_cover ADD series_channel_video TEXT DEFAULT ''");
    }
}
