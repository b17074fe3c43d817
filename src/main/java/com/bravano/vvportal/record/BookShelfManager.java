package com.bravano.vvportal.record;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.database.HLSDatabase;
import com.bravano.vvportal.database.helper.core.DbManager;
import com.bravano.vvportal.database.helper.core.SqlDatabase;
import com.bravano.vvportal.datasource.bean.BaseItem;
import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.BookShelfItem;
import com.bravano.vvportal.datasource.bean.BookcaseRecord;
import com.bravano.vvportal.reader.core.state.BookState;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in member's shelf entries, recently opened books and reading records.
 */
public class BookShelfManager {

    /**
     * The member's most recently opened books, newest first, at most count of them.
     */
    public static List<BookcaseRecord> getRecords(int count) {
        return HLSDatabase.getInstance().bookcaseRecordDao().findRecentByUser(BaseApplication.instance.getMemberId(), count);
    }

    /**
     * The item's entry on the member's shelf, or null when it is not there.
     */
    public static BookShelfItem getShelfInfo(BaseItem item) {
        // Type 1 for a book item and 2 for any other item; this must match the type column written
        // into book_shelf, or the lookup finds nothing.
        int type = item instanceof BookItem ? 1 : 2;
        SqlDatabase db = DbManager.getInstance().openDatabase();
        try {
            Cursor c = db.query("book_shelf", new String[]{"add_time", "order_no"}, "member_id =? AND type =? AND id =?",
                    new String[]{String.valueOf(BaseApplication.instance.getMemberId()), String.valueOf(type), String.valueOf(item.id)},
                    null, null, null);
            BookShelfItem shelfItem = null;
            if (c.moveToFirst()) {
                shelfItem = new BookShelfItem(type, c.getLong(0), c.getInt(1), item, false);
            }
            // The cursor is closed before finally releases the database.
            db.closeCursor(c);
            return shelfItem;
        } finally {
            // Every openDatabase is paired with this closeDatabase, even when the query throws.
            DbManager.getInstance().closeDatabase();
        }
    }

    /** The ids of the books the member has reading records of, the last read first. */
    public static List<Integer> getReadBookIds() {
        SqlDatabase db = DbManager.getInstance().openDatabase();
        try {
            // Grouping by book lists each book once, whatever its lesson records. Ordering by its
            // newest read_time puts the last-read book first.
            Cursor c = db.rawQuery("SELECT book_id FROM read_record WHERE member_id =? GROUP BY book_id"
                    + " ORDER BY MAX(read_time) DESC", new String[]{String.valueOf(BaseApplication.instance.getMemberId())});
            List<Integer> ids = new ArrayList<>();
            while (c.moveToNext()) {
                ids.add(c.getInt(0));
            }
            db.closeCursor(c);
            return ids;
        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }

    /**
     * The member's newest reading record of the book, for one lesson or, with lessonId -1, any;
     * null when there is none.
     */
    public static Record getReadRecord(int bookId, int lessonId) {
        SqlDatabase db = DbManager.getInstance().openDatabase();
        try {
            // With -1 the lesson filter is dropped. Both branches must give as many args as the
            // selection has ? marks.
            String selection = "member_id =? AND book_id =?" + (lessonId == -1 ? "" : " AND lesson_id =?");
            String[] args = lessonId == -1
                    ? new String[]{String.valueOf(BaseApplication.instance.getMemberId()), String.valueOf(bookId)}
                    : new String[]{String.valueOf(BaseApplication.instance.getMemberId()), String.valueOf(bookId), String.valueOf(lessonId)};
            // Newest first, so moveToFirst gives the latest record.
            Cursor c = db.query("read_record", null, selection, args, null, null, "read_time DESC");
            Record record = null;
            if (c.moveToFirst()) {
                record = new Record();
                record.bookId = bookId;
                record.lessonId = c.getInt(c.getColumnIndex("lesson_id"));
                record.progress = c.getInt(c.getColumnIndex("progress"));
                record.readTime = c.getLong(c.getColumnIndex("read_time"));
                record.info = c.getString(c.getColumnIndex("record_info"));
            }
            db.closeCursor(c);
            return record;
        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }

    /**
     * Writes the member's reading record of the state's book (lesson -1): the current page as
     * record_info, its progress in percent and now as read time; on the app's worker pool.
     */
    public static void updateReadTime(BookState state) {
        int memberId = BaseApplication.instance.getMemberId();
        int bookId = state.bookId;
        ContentValues values = new ContentValues();
        // Integer percent of the page the reader is on. For example, page index 4 of 10 gives (4 +
        // 1) * 100 / 10 = 50, and index 0 of 3 gives 33. With no pages it is 0, so there is no
        // division by zero. The 100 cap covers an index past the last page.
        values.put("progress", state.pageCount > 0 ? Math.min(100, (state.currentPage + 1) * 100 / state.pageCount) : 0);
        values.put("read_time", System.currentTimeMillis());
        // The zero-based page index as text; getRecordInfo hands it back.
        values.put("record_info", String.valueOf(state.currentPage));
        saveReadRecord(memberId, bookId, values);
    }

    /**
     * Writes these values into the member's reading record of the book (lesson -1), adding the
     * record when there is none; on the app's worker pool.
     */
    public static void saveReadRecord(int memberId, int bookId, ContentValues values) {
        // The write runs later on the worker pool, so a read straight after this call may still
        // see the old record. values is used and extended there, so the caller must not reuse it.
        BaseApplication.instance.executor.execute(() -> {
            SqlDatabase db = DbManager.getInstance().openDatabase();
            try {
                String[] args = {String.valueOf(memberId), String.valueOf(bookId)};
                // Only the lesson -1 row is updated, and lesson records are left alone. The key
                // columns are added and a row is inserted only when no such row exists.
                if (db.update("read_record", values, "member_id =? AND book_id =? AND lesson_id = -1", args) == 0) {
                    values.put("member_id", memberId);
                    values.put("book_id", bookId);
                    values.put("lesson_id", -1);
                    db.insert("read_record", null, values);
                }
            } finally {
                DbManager.getInstance().closeDatabase();
            }
        });
    }

    /**
     * Progress in percent that a record gives; 0 with none.
     */
    public static int getRecordProgress(int bookType, Record record) {
        return record == null ? 0 : record.progress;
    }

    public static int getBookProgress(BookItem book) {
        // Lesson -1 here means any lesson, so this is the newest record of the book across all
        // lessons.
        return getRecordProgress(book.bookType, getReadRecord(book.id, -1));
    }

    /**
     * Where the member stopped in the book, or null.
     */
    public static String getRecordInfo(int bookId) {
        Record record = getReadRecord(bookId, -1);
        return record == null ? null : record.info;
    }
}
