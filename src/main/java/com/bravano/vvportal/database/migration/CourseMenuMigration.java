/*
 * Holds raw SQL steps that create or extend the course_menu table. createCourseMenuTable builds
 * all fourteen columns at once, while createCourseMenuTableBasic builds nine and the two add
 * methods append the other five. Both creators build an index on course_id and node_id, so only
 * one creator can run per database.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class CourseMenuMigration {
    public static void createCourseMenuTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE course_menu" +
                "(" +
                "course_id INTEGER DEFAULT 0," +
                "parent_node_id INTEGER DEFAULT 0," +
                "node_id INTEGER DEFAULT 0," +
                "menu_node_name TEXT DEFAULT ''," +
                "node_level INTEGER DEFAULT 0," +
                "node_order INTEGER DEFAULT 0," +
                "node_type INTEGER DEFAULT 0," +
                "lesson_no INTEGER DEFAULT 0," +
                "raw_type INTEGER DEFAULT 0," +
                "node_cover TEXT DEFAULT ''," +
                "lesson_id INTEGER DEFAULT 0," +
                "name_display INTEGER DEFAULT 0," +
                "show_status INTEGER DEFAULT 0," +
                "start_time INTEGER DEFAULT 0" +
                ")");

        // The index on (course_id, node_id) serves filters on course_id alone or on both, but not
        // on node_id alone.
        db.execSQL("CREATE INDEX tbl_course_menu_ci_ni ON course_menu" +
                "(course_id,node_id)");
    }

    public static void createCourseMenuTableBasic(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE course_menu" +
                "(" +
                "course_id INTEGER DEFAULT 0," +
                "parent_node_id INTEGER DEFAULT 0," +
                "node_id INTEGER DEFAULT 0," +
                "menu_node_name TEXT DEFAULT ''," +
                "node_level INTEGER DEFAULT 0," +
                "node_order INTEGER DEFAULT 0," +
                "node_type INTEGER DEFAULT 0," +
                "lesson_no INTEGER DEFAULT 0," +
                "lesson_id INTEGER DEFAULT 0" +
                ")");

        db.execSQL("CREATE INDEX tbl_course_menu_ci_ni ON course_menu" +
                "(course_id,node_id)");
    }

    /**
     * ALTER TABLE appends, so raw_type and node_cover end up after lesson_id rather than before it
     * as in the full create; reading by column name gives the same values, but positions differ.
     */
    public static void addRawTypeAndNodeCover(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE course_menu ADD raw_type INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE course_menu ADD node_cover TEXT DEFAULT ''");
    }

    /**
     * These are three separate statements: if one fails, the earlier ones stay applied unless the
     * caller holds a transaction. Each fails if its column already exists.
     */
    public static void addNameDisplayAndStatusColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE course_menu ADD name_display INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE course_menu ADD show_status INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE course_menu ADD start_time INTEGER DEFAULT 0");
    }
}
