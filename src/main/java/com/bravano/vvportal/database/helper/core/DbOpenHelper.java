/*
 * Creates and upgrades the app's SQLite database file through SQLiteOpenHelper. A new install gets
 * every table in its current form: onCreate builds the base tables, then each migration class
 * creates its own table. A file stored at version 1 instead goes through onUpgrade, which adds
 * columns through the same migration classes and passes some of them company and app values from
 * the app config. A schema change therefore usually needs work on both paths: a create method for
 * new installs and an upgrade step for existing files.
 */
package com.bravano.vvportal.database.helper.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.database.migration.BookExpandMigration;
import com.bravano.vvportal.database.migration.CourseMenuMigration;
import com.bravano.vvportal.database.migration.EpubBookmarkMigration;
import com.bravano.vvportal.database.migration.LessonInfoMigration;
import com.bravano.vvportal.database.upgrade.BuyRecordMigration;
import com.bravano.vvportal.database.upgrade.CategoryChildMigration;
import com.bravano.vvportal.database.upgrade.CategoryMigration;
import com.bravano.vvportal.database.upgrade.ChannelCoverMigration;
import com.bravano.vvportal.database.upgrade.ChannelMigration;
import com.bravano.vvportal.util.AppSettings;

/**
 * Creates the app's database and upgrades it. Version 1 had the basic/legacy tables; version 2 has
 * the full schema, which a fresh install creates directly.
 */
public class DbOpenHelper extends SQLiteOpenHelper {
    /**
     * The file name under the app's database directory. Changing it makes the app open a new,
     * empty database instead of the existing one.
     */
    public static final String NAME = "vvportal.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file. A stored 1 triggers
     * onUpgrade(db, 1, 2). onDowngrade is not overridden, so a file with a higher stored version
     * fails to open with the library's default exception.
     */
    public static final int VERSION = 2;

    public DbOpenHelper(Context context) {
        // A null CursorFactory gives the default cursors. Nothing is opened here: the file is
        // created or upgraded on the first getWritableDatabase or getReadableDatabase call.
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the file has no schema yet. That is why these CREATE TABLE statements can
        // omit IF NOT EXISTS: SQLite would reject them if the table already existed.
        createContentTables(db);
        // The migration classes own the tables whose columns grew over time, so their current form
        // is created here and not in createContentTables.
        BookExpandMigration.createBookExpandTable(db);
        CourseMenuMigration.createCourseMenuTable(db);
        EpubBookmarkMigration.createEpubBookmarkTable(db);
        LessonInfoMigration.createLessonInfoTable(db);
        BuyRecordMigration.createTable(db);
        CategoryMigration.createTable(db);
        CategoryChildMigration.createTable(db);
        ChannelCoverMigration.createTables(db);
        ChannelMigration.createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The check is on the old version alone, so any older file gets every step in this block.
        // A future version 3 would need its own "oldVersion < 3" block after this one, so that a
        // file at version 1 runs both blocks in order.
        if (oldVersion < 2) {
            // Read once because three calls below use its fields. BaseApplication.instance must
            // already be set before the database is first opened on an old file.
            AppSettings config = BaseApplication.instance.config;
            // The steps within each table run in this order, one after another, on the same db.
            // SQLiteOpenHelper runs onUpgrade inside a transaction, so a failing step rolls back
            // the steps before it and leaves the stored version at 1.
            BookExpandMigration.addBookPlayRuleColumn(db);
            CourseMenuMigration.addRawTypeAndNodeCover(db);
            CourseMenuMigration.addNameDisplayAndStatusColumns(db);
            EpubBookmarkMigration.addBookmarkIsLandColumn(db);
            LessonInfoMigration.addVideoColumns(db);
            LessonInfoMigration.addWebServiceColumns(db);
            LessonInfoMigration.addSubBookColumns(db);
            LessonInfoMigration.addNodeNameColumn(db);
            LessonInfoMigration.addNodeIdColumn(db);
            LessonInfoMigration.addNodeCoverAndIconColumns(db);
            LessonInfoMigration.addAroIdColumn(db);
            LessonInfoMigration.addRichTextEnableColumn(db);
            LessonInfoMigration.addRichTextNameColumn(db);
            LessonInfoMigration.addHeightAndWidthColumns(db);
            BuyRecordMigration.addGoodsTypeColumn(db);
            BuyRecordMigration.addPartWholeAndLessonColumns(db);
            BuyRecordMigration.addTeamBuyColumns(db);
            BuyRecordMigration.addValidPeriodColumns(db);
            BuyRecordMigration.addIsActiveColumn(db);
            BuyRecordMigration.addOrgColumns(db);
            BuyRecordMigration.addPeriodGoodsColumns(db);
            CategoryMigration.addCoverColumns(db);
            // The category migrations take company id, company identifier and app identifier, in
            // that order, from the current config.
            CategoryMigration.addCompanyAndAppColumns(db, config.companyId, config.companyIdentifier, config.appIdentifier);
            CategoryChildMigration.addCompanyAndAppColumns(db, config.companyId, config.companyIdentifier, config.appIdentifier);
            ChannelCoverMigration.addVideoColumn(db);
            ChannelMigration.addPageLineCountColumn(db);
            ChannelMigration.addPageColumns(db);
            ChannelMigration.addPicturePositionColumn(db);
            ChannelMigration.addOrgAndImageColumns(db);
            ChannelMigration.addStyleColumns(db);
            ChannelMigration.addSplitColumns(db);
            ChannelMigration.addInsideSplitColumns(db);
            // The arguments here go in the order app identifier, company identifier, company id,
            // which is the reverse of the category calls above. Each call must follow its own
            // method's parameter order.
            ChannelMigration.addCompanyAndAppColumns(db, config.appIdentifier, config.companyIdentifier, config.companyId);
        }
    }

    /**
     * The tables that have had one form since version 1.
     */
    static void createContentTables(SQLiteDatabase db) {
        // Package-private and static, so other code in this package can create these tables on any
        // SQLiteDatabase. book_shelf has no key, so the same book can be added twice unless
        // callers prevent it.
        db.execSQL("CREATE TABLE book_shelf(member_id INTEGER DEFAULT 0, id INTEGER DEFAULT 0,"
                + " type INTEGER DEFAULT 0, add_time INTEGER DEFAULT 0, order_no INTEGER DEFAULT 0,"
                + " item_add_book_count INTEGER DEFAULT 0)");
        // book_id INTEGER PRIMARY KEY makes it SQLite's rowid, so a plain insert of an existing
        // book id fails with a constraint conflict. list_last_update_time, book_show_detail and
        // is_shared default to -1, not 0, so a row written without them can be told apart from a
        // stored 0.
        db.execSQL("CREATE TABLE book(book_id INTEGER PRIMARY KEY, book_identifier TEXT DEFAULT '',"
                + " book_company_id INTEGER DEFAULT 0, book_company_identifier TEXT DEFAULT '',"
                + " book_page INTEGER DEFAULT 0, book_name TEXT DEFAULT '', book_short_name TEXT DEFAULT '',"
                + " book_author TEXT DEFAULT '', book_copyright TEXT DEFAULT '', book_charge INTEGER DEFAULT 0,"
                + " book_current_price REAL DEFAULT 0, book_original_price REAL DEFAULT 0,"
                + " book_cover TEXT DEFAULT '', update_time INTEGER DEFAULT 0, book_view_type INTEGER DEFAULT 0,"
                + " book_sale_num INTEGER DEFAULT 0, book_base_sale_num INTEGER DEFAULT 0,"
                + " list_last_update_time INTEGER DEFAULT -1, book_show_detail INTEGER DEFAULT -1,"
                + " book_intro TEXT DEFAULT '', book_simple_intro TEXT DEFAULT '',"
                + " discount_start INTEGER DEFAULT 0, discount_end INTEGER DEFAULT 0,"
                + " discount_price REAL DEFAULT 0, book_trial_page INTEGER DEFAULT 0,"
                + " book_type INTEGER DEFAULT 0, ordinary_vip INTEGER DEFAULT 0, is_shared INTEGER DEFAULT -1)");
        // series_book_id is TEXT, not INTEGER, so it holds a string. series_id is the rowid key,
        // as in book.
        db.execSQL("CREATE TABLE series(series_id INTEGER PRIMARY KEY, series_app_id INTEGER DEFAULT 0,"
                + " series_identifier TEXT DEFAULT '', series_company_id INTEGER DEFAULT 0,"
                + " series_company_identifier TEXT DEFAULT '', series_name TEXT DEFAULT '',"
                + " series_short_name TEXT DEFAULT '', series_type INTEGER DEFAULT 0,"
                + " series_sell_status INTEGER DEFAULT 0, series_current_price REAL DEFAULT 0,"
                + " series_original_price REAL DEFAULT 0, series_page_id INTEGER DEFAULT 0,"
                + " secondary_status INTEGER DEFAULT 0, cover_show_status INTEGER DEFAULT 0,"
                + " series_intro TEXT DEFAULT '', series_book_id TEXT DEFAULT '', series_url TEXT DEFAULT '',"
                + " series_thumb TEXT DEFAULT '', series_cover TEXT DEFAULT '',"
                + " series_channel_cover TEXT DEFAULT '', update_time INTEGER DEFAULT 0)");
        // Like most tables here, web_url has no primary key. Several integer columns default to
        // -10086, not 0, so code reading them must compare against that default.
        db.execSQL("CREATE TABLE web_url(id INTEGER DEFAULT -10086, series_id INTEGER DEFAULT -10086,"
                + " title TEXT DEFAULT '', summary TEXT DEFAULT '', web_order INTEGER DEFAULT -10086,"
                + " service_type INTEGER DEFAULT 0, service_id INTEGER DEFAULT 0, type INTEGER DEFAULT 0,"
                + " item_type INTEGER DEFAULT -10086, extend INTEGER DEFAULT -10086, url TEXT DEFAULT '',"
                + " image_url TEXT DEFAULT '', up_count INTEGER DEFAULT 0, web_from TEXT DEFAULT '',"
                + " start_time INTEGER DEFAULT 0, start_time_str TEXT DEFAULT '', end_time INTEGER DEFAULT 0,"
                + " end_time_str TEXT DEFAULT '', show_title INTEGER DEFAULT 0, show_praise INTEGER DEFAULT 0,"
                + " show_comment INTEGER DEFAULT 0, show_share INTEGER DEFAULT 0,"
                + " image_position INTEGER DEFAULT 0, comment_count INTEGER DEFAULT 0,"
                + " share_count INTEGER DEFAULT 0, journal_img_url TEXT DEFAULT '',"
                + " create_time INTEGER DEFAULT -1, book_id INTEGER DEFAULT -1, bgm_url TEXT DEFAULT '',"
                + " bgm_name TEXT DEFAULT '', bgm_time TEXT DEFAULT '', show_read INTEGER DEFAULT 0,"
                + " show_time INTEGER DEFAULT 0, show_source INTEGER DEFAULT 0, read_count INTEGER DEFAULT 0)");
        // A link table between web items and series, with no key. Removing a web item or series
        // leaves its rows here unless callers delete them as well.
        db.execSQL("CREATE TABLE rel_web_url_series(web_url_id INTEGER DEFAULT 0, series_id INTEGER DEFAULT 0,"
                + " service_id INTEGER DEFAULT 0, service_type INTEGER DEFAULT 0, web_order INTEGER DEFAULT 0,"
                + " app_id INTEGER DEFAULT 0, series_secondary_status INTEGER DEFAULT 0)");
        // service_read_type defaults to -1, unlike the other integer columns, which default to 0.
        db.execSQL("CREATE TABLE service(service_id INTEGER DEFAULT 0, service_title TEXT DEFAULT '',"
                + " service_date INTEGER DEFAULT 0, service_content TEXT DEFAULT '', service_url TEXT DEFAULT '',"
                + " service_type INTEGER DEFAULT 0, service_member_id INTEGER DEFAULT 0,"
                + " service_read_type INTEGER DEFAULT -1)");
        // message_read_status defaults to 1, not 0, so a message inserted without that column has
        // the same status as one stored with 1.
        db.execSQL("CREATE TABLE message(member_id INTEGER DEFAULT 0, member_type INTEGER DEFAULT 0,"
                + " message_id INTEGER DEFAULT 0, message_read_status INTEGER DEFAULT 1,"
                + " message_time INTEGER DEFAULT 0, message_content TEXT DEFAULT '',"
                + " message_title TEXT DEFAULT '', accessory_type INTEGER DEFAULT 0,"
                + " accessory_content TEXT DEFAULT '', accessory_accessory TEXT DEFAULT '',"
                + " message_period_goods_id INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE news_praise(service_id INTEGER DEFAULT 0, service_type INTEGER DEFAULT 0,"
                + " user_id INTEGER DEFAULT 0)");
        // A single text column and no key, so the same keyword can be stored more than once.
        db.execSQL("CREATE TABLE search(search_keyword TEXT DEFAULT '')");
        // Unlike search, these rows carry a member and a time, so they can be filtered per member
        // and sorted by search_time.
        db.execSQL("CREATE TABLE search_record(member_id INTEGER DEFAULT 0, search_word TEXT DEFAULT '',"
                + " search_time INTEGER DEFAULT 0)");
        // Both state columns default to -1, which matches BookItem's columnIsOver and columnCount
        // field initialisers.
        db.execSQL("CREATE TABLE page_column(channel_id INTEGER DEFAULT 0, book_id INTEGER DEFAULT 0,"
                + " column_is_over INTEGER DEFAULT -1, column_count INTEGER DEFAULT -1)");
        db.execSQL("CREATE TABLE point_record(assignment_id INTEGER DEFAULT 0, user_id INTEGER DEFAULT 0,"
                + " point INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE send_user_tag(sut_user_id INTEGER DEFAULT 0, sut_service_id INTEGER DEFAULT 0,"
                + " sut_service_type INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE series_channel_name(page_id INTEGER DEFAULT 0, target_app_id INTEGER DEFAULT 0,"
                + " name_text TEXT DEFAULT '')");
        // The three measurements are REAL, so they keep fractions; gr_ct is an integer.
        db.execSQL("CREATE TABLE growth_record(gr_id INTEGER DEFAULT 0, gr_user_id INTEGER DEFAULT 0,"
                + " gr_weight REAL DEFAULT 0, gr_height REAL DEFAULT 0, gr_head_cir REAL DEFAULT 0,"
                + " gr_ct INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE menu_list(menu_id INTEGER DEFAULT 0, menu_name TEXT DEFAULT '',"
                + " menu_type INTEGER DEFAULT 0, menu_url TEXT DEFAULT '', menu_order INTEGER DEFAULT 0)");
        // price and unit_price are REAL and quantity is INTEGER.
        db.execSQL("CREATE TABLE download_record(record_id INTEGER DEFAULT 0, item_id INTEGER DEFAULT 0,"
                + " item_kind INTEGER DEFAULT 0, goods_id INTEGER DEFAULT 0, charge_type INTEGER DEFAULT 0,"
                + " price REAL DEFAULT 0, unit_price REAL DEFAULT 0, quantity INTEGER DEFAULT 0,"
                + " excluded INTEGER DEFAULT 0, status INTEGER DEFAULT 0, progress INTEGER DEFAULT 0)");
        // book_intro here is a second copy beside the column of the same name in book. The two are
        // separate columns, and no trigger keeps them equal.
        db.execSQL("CREATE TABLE book_text(book_id INTEGER DEFAULT 0, book_intro TEXT DEFAULT '',"
                + " book_extra_text TEXT DEFAULT '')");
        // lesson_id defaults to -1, not 0, so a record stored without a lesson can be told apart
        // from a stored lesson 0.
        db.execSQL("CREATE TABLE read_record(member_id INTEGER DEFAULT 0, book_id INTEGER DEFAULT 0,"
                + " lesson_id INTEGER DEFAULT -1, progress INTEGER DEFAULT 0, read_time INTEGER DEFAULT 0,"
                + " record_info TEXT DEFAULT '')");
        // These five columns are exactly the ones SpecialDetailDao writes and reads. With no key,
        // a book's rows are found only by book_id, which is why saveBook deletes before it
        // inserts.
        db.execSQL("CREATE TABLE special_detail(book_id INTEGER DEFAULT 0, company_id INTEGER DEFAULT 0,"
                + " item_order INTEGER DEFAULT 0, check_state INTEGER DEFAULT 0, publish_time INTEGER DEFAULT 0)");
    }
}
