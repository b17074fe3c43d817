/*
 * Creates and extends the lesson_info table with raw SQL. createLessonInfoTable writes all
 * thirty-three columns in one statement, while createLessonInfoTableBasic writes the first twelve
 * and the ten add methods together append the remaining twenty-one. Each column defaults to 0 or
 * an empty string. A step fails if its table or column already exists, so each step can run at
 * most once per database.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class LessonInfoMigration {

    /**
     * The index columns are lesson_id, lesson_course_id and lesson_course_type in that order, so
     * filters on lesson_id, or on lesson_id plus course id, can use it, but a filter on course id
     * alone cannot.
     */
    private static void createLessonInfoIndex(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX tbl_lesson_info_li_lci_lct ON lesson_info" +
                "(lesson_id,lesson_course_id,lesson_course_type)");
    }

    public static void createLessonInfoTable(SQLiteDatabase db) {
        // Height and width follow lesson_file_status here, while addHeightAndWidthColumns appends
        // them at the end; reading by column name keeps both layouts equivalent.
        db.execSQL("CREATE TABLE lesson_info" +
                "(" +
                "lesson_id INTEGER DEFAULT 0," +
                "lesson_course_id INTEGER DEFAULT 0," +
                "lesson_course_type INTEGER DEFAULT 0," +
                "lesson_no INTEGER DEFAULT 0," +
                "lesson_name TEXT DEFAULT ''," +
                "lesson_file_url TEXT DEFAULT ''," +
                "lesson_subtitle_url TEXT DEFAULT ''," +
                //是否有字幕
                "lesson_has_subtitle INTEGER DEFAULT 0," +
                "lesson_duration INTEGER DEFAULT 0," +
                "lesson_size INTEGER DEFAULT 0," +
                "lesson_file_download_progress INTEGER DEFAULT 0," +
                "lesson_file_status INTEGER DEFAULT 0," +
                "lesson_height INTEGER DEFAULT 0," +
                "lesson_width INTEGER DEFAULT 0," +
                "lesson_e_video_service_id INTEGER DEFAULT 0," +
                "lesson_e_video_id TEXT DEFAULT ''," +
                "lesson_video_image_url TEXT DEFAULT ''," +
                "lesson_create_time INTEGER DEFAULT 0," +
                "lesson_web_id INTEGER DEFAULT 0," +
                "lesson_web_service_id INTEGER DEFAULT 0," +
                "lesson_web_service_type INTEGER DEFAULT 0," +
                "lesson_web_service_title TEXT DEFAULT ''," +
                "lesson_web_service_url TEXT DEFAULT ''," +
                "lesson_sub_book_id INTEGER DEFAULT 0," +
                "lesson_sub_book_identifier TEXT DEFAULT ''," +
                "lesson_trial_lesson_no INTEGER DEFAULT 0," +
                "lesson_node_name TEXT DEFAULT ''," +
                "lesson_node_id INTEGER DEFAULT 0," +
                "lesson_node_cover TEXT DEFAULT ''," +
                "lesson_icon TEXT DEFAULT ''," +
                "rich_text_enable INTEGER DEFAULT 0," +
                "rich_text_name TEXT DEFAULT ''," +
                "aro_id TEXT DEFAULT ''" +
                ")");

        // The index names lesson_info's columns, so it must follow the table; a second call fails
        // because the index name is fixed.
        createLessonInfoIndex(db);
    }

    public static void createLessonInfoTableBasic(SQLiteDatabase db) {
        // The column list stops at lesson_file_status; the add methods below supply the later
        // columns one group at a time.
        db.execSQL("CREATE TABLE lesson_info" +
                "(" +
                "lesson_id INTEGER DEFAULT 0," +
                "lesson_course_id INTEGER DEFAULT 0," +
                "lesson_course_type INTEGER DEFAULT 0," +
                "lesson_no INTEGER DEFAULT 0," +
                "lesson_name TEXT DEFAULT ''," +
                "lesson_file_url TEXT DEFAULT ''," +
                "lesson_subtitle_url TEXT DEFAULT ''," +
                //是否有字幕
                "lesson_has_subtitle INTEGER DEFAULT 0," +
                "lesson_duration INTEGER DEFAULT 0," +
                "lesson_size INTEGER DEFAULT 0," +
                "lesson_file_download_progress INTEGER DEFAULT 0," +
                "lesson_file_status INTEGER DEFAULT 0" +
                ")");

        createLessonInfoIndex(db);
    }

    /**
     * Each add method runs its ALTERs one by one; a failure on a later one leaves the earlier
     * columns in place unless the caller wraps the call in a transaction.
     */
    public static void addVideoColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE lesson_info ADD lesson_e_video_service_id INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE lesson_info ADD lesson_e_video_id TEXT DEFAULT ''");
        db.execSQL("ALTER TABLE lesson_info ADD lesson_video_image_url TEXT DEFAULT ''");
    }

    /**
     * Adds six columns in one step; because each has a default, existing lesson rows read 0 or an
     * empty string.
     */
    public static void addWebServiceColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE lesson_info ADD lesson_create_time INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE lesson_info ADD lesson_web_id INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE lesson_info ADD lesson_web_service_id INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE lesson_info ADD lesson_web_service_type INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE lesson_info ADD lesson_web_service_title TEXT DEFAULT ''");
        db.execSQL("ALTER TABLE lesson_info ADD lesson_web_service_url TEXT DEFAULT ''");
    }

    /**
     * lesson_sub_book_identifier is TEXT while the other two are INTEGER, matching their types in
     * the full create.
     */
    public static void addSubBookColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE lesson_info ADD lesson_sub_book_id INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE lesson_info ADD lesson_sub_book_identifier TEXT DEFAULT ''");
        db.execSQL("ALTER TABLE lesson_info ADD lesson_trial_lesson_no INTEGER DEFAULT 0");
    }

    /**
     * Node name and node id are separate steps; both are needed before node cover and icon to
     * reach the full column set.
     */
    public static void addNodeNameColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE lesson_info ADD lesson_node_name TEXT DEFAULT ''");
    }

    public static void addNodeIdColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE lesson_info ADD lesson_node_id INTEGER DEFAULT 0");
    }

    public static void addNodeCoverAndIconColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE lesson_info ADD lesson_node_cover TEXT DEFAULT ''");
        db.execSQL("ALTER TABLE lesson_info ADD lesson_icon TEXT DEFAULT ''");
    }

    /**
     * In the full create aro_id is the last column, after the two rich text columns, while this
     * appends it wherever it is run.
     */
    public static void addAroIdColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE lesson_info ADD aro_id TEXT DEFAULT ''");
    }

    /**
     * rich_text_enable and rich_text_name are added by separate methods, and both are needed to
     * match the full create.
     */
    public static void addRichTextEnableColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE lesson_info ADD rich_text_enable INTEGER DEFAULT 0");
    }

    public static void addRichTextNameColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE lesson_info ADD rich_text_name TEXT DEFAULT ''");
    }

    /**
     * Appends lesson_height and lesson_width at the end, not right after lesson_file_status as in
     * the full create; existing rows read 0.
     */
    public static void addHeightAndWidthColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE lesson_info ADD lesson_height INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE lesson_info ADD lesson_width INTEGER DEFAULT 0");
    }
}
