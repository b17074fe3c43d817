/*
 * Checks that an existing version-1 database file is upgraded to the same schema a fresh install
 * creates. The test builds that file with the legacy table creators and raw SQL, inserts a channel
 * row, and sets version 1. Opening through DbManager then runs the helper's upgrade. Afterwards
 * the channel row must still be there, with its new channel_app_identifier filled from the app
 * config. Finally schema() of the upgraded file is compared with that of an in-memory database
 * built by onCreate.
 */
package com.bravano.vvportal.database.helper.core;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.database.migration.BookExpandMigration;
import com.bravano.vvportal.database.migration.CourseMenuMigration;
import com.bravano.vvportal.database.migration.EpubBookmarkMigration;
import com.bravano.vvportal.database.migration.LessonInfoMigration;
import com.bravano.vvportal.database.upgrade.CategoryChildMigration;
import com.bravano.vvportal.database.upgrade.CategoryMigration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.TreeMap;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class DbOpenHelperTest {

    @Test
    public void aFirstVersionDatabaseIsUpgradedToTheColumnsOfANewOne() {
        // This is the file that DbManager opens, so its openDatabase call upgrades the database
        // built here.
        File path = BaseApplication.instance.getDatabasePath(DbOpenHelper.NAME);
        // The file can only be created once its database directory exists.
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        DbOpenHelper.createContentTables(old);
        BookExpandMigration.createBookExpandTableBasic(old);
        CourseMenuMigration.createCourseMenuTableBasic(old);
        EpubBookmarkMigration.createEpubBookmarkTableBasic(old);
        LessonInfoMigration.createLessonInfoTableBasic(old);
        CategoryMigration.createLegacyTable(old);
        CategoryChildMigration.createLegacyTable(old);
        old.execSQL("CREATE TABLE buy_record(id INTEGER DEFAULT 0,type INTEGER DEFAULT 0,company_id INTEGER DEFAULT 0,"
                + "company_identifier TEXT DEFAULT '',identifier TEXT DEFAULT '',member_id INTEGER DEFAULT 0,"
                + "price REAL DEFAULT 0,name TEXT DEFAULT '',author TEXT DEFAULT '',cover TEXT DEFAULT '',"
                + "category_name TEXT DEFAULT '',buy_company_id INTEGER DEFAULT 0,time INTEGER DEFAULT 0)");
        old.execSQL("CREATE INDEX tbl_buy_record_i_t_mi_bci ON buy_record(id,type,member_id,buy_company_id)");
        old.execSQL("CREATE TABLE channel(channel_id INTEGER DEFAULT 0,channel_name TEXT DEFAULT '',"
                + "channel_show_type INTEGER DEFAULT 0,channel_show_in_client INTEGER DEFAULT 0,"
                + "channel_type INTEGER DEFAULT 0,channel_order INTEGER DEFAULT 0,channel_series_id TEXT DEFAULT '',"
                + "channel_location INTEGER DEFAULT 0,channel_identifier TEXT DEFAULT '')");
        old.execSQL("CREATE INDEX tbl_channel_l_o_ci ON channel(channel_location,channel_order,channel_id)");
        old.execSQL("CREATE TABLE channel_cover(channel_id INTEGER DEFAULT 0,series_channel_cover TEXT DEFAULT '',"
                + "cover_order INTEGER DEFAULT 0)");
        old.execSQL("CREATE INDEX tbl_channel_cover_channel_id ON channel_cover(channel_id)");
        // The row whose survival, and whose new column value, the upgrade check reads back.
        old.execSQL("INSERT INTO channel(channel_id, channel_name) VALUES (3, 'Home')");
        // Version 1 makes the helper take its upgrade path when DbManager opens the file.
        old.setVersion(1);
        old.close();

        SqlDatabase upgraded = DbManager.getInstance().openDatabase();
        TreeMap<String, TreeSet<String>> upgradedSchema = schema(upgraded);
        Cursor c = upgraded.rawQuery("SELECT channel_name, channel_app_identifier FROM channel", null);
        c.moveToFirst();
        assertEquals("Home", c.getString(0));
        assertEquals(BaseApplication.instance.config.appIdentifier, c.getString(1));
        upgraded.closeCursor(c);
        DbManager.getInstance().closeDatabase();

        // An in-memory database; onCreate is called on it directly, which is how a fresh install
        // would build the schema.
        SQLiteDatabase fresh = SQLiteDatabase.create(null);
        new DbOpenHelper(BaseApplication.instance).onCreate(fresh);
        // Sorted maps and sets make the comparison ignore the order of tables and columns. Only
        // names, and for tables the declared types, are compared; defaults are not.
        assertEquals(schema(new SqlDatabase(fresh)), upgradedSchema);
    }

    /** Per table and index: its columns with their declared types. */
    private static TreeMap<String, TreeSet<String>> schema(SqlDatabase db) {
        TreeMap<String, TreeSet<String>> schema = new TreeMap<>();
        // Skips Android's own metadata table, which only one of the two databases may have. Index
        // names become keys in the same map as table names.
        Cursor tables = db.rawQuery("SELECT type, name FROM sqlite_master WHERE name NOT LIKE 'android%'", null);
        while (tables.moveToNext()) {
            boolean index = tables.getString(0).equals("index");
            TreeSet<String> columns = new TreeSet<>();
            // index_info has no type column, so an index contributes only its column names.
            Cursor info = db.rawQuery("PRAGMA " + (index ? "index_info" : "table_info") + "(" + tables.getString(1) + ")", null);
            while (info.moveToNext()) {
                columns.add(info.getString(info.getColumnIndex("name")) + (index ? "" : " " + info.getString(info.getColumnIndex("type"))));
            }
            db.closeCursor(info);
            schema.put(tables.getString(1), columns);
        }
        db.closeCursor(tables);
        return schema;
    }
}
