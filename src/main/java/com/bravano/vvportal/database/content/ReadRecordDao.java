package com.bravano.vvportal.database.content;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.database.helper.core.SqlDatabase;

/**
 * The member's shelf records in book_shelf, and the book lists of the stored series.
 */
public class ReadRecordDao {
    /**
     * One shared instance. It keeps no state, so every call works only on the database it is
     * given.
     */
    private static final ReadRecordDao instance = new ReadRecordDao();

    public static ReadRecordDao getInstance() {
        return instance;
    }

    /**
     * Counts the member's shelf rows for this item and kind. 0 means the item is not on the shelf.
     * book_shelf has no key, so the count can be above 1.
     */
    public int countRecords(SqlDatabase db, int itemId, int kind, int memberId) {
        Cursor c = db.query("book_shelf", new String[]{"id"}, "member_id =? AND id =? AND type =?",
                new String[]{String.valueOf(memberId), String.valueOf(itemId), String.valueOf(kind)}, null, null, null);
        int count = c.getCount();
        db.closeCursor(c);
        return count;
    }

    /**
     * Puts a book (kind 1) or series (kind 2) on the member's shelf, added now; returns its row id
     * or -1.
     */
    public long insertRecord(SqlDatabase db, int memberId, int itemId, int kind) {
        ContentValues values = new ContentValues();
        values.put("member_id", memberId);
        values.put("id", itemId);
        values.put("type", kind);
        values.put("add_time", System.currentTimeMillis());
        return db.insert("book_shelf", null, values);
    }

    /**
     * Stores the series' new book list when it differs from the stored one; returns true when
     * books of the new list must be fetched.
     */
    public boolean updateSeriesBookIds(SqlDatabase db, int seriesId, String bookIds, boolean isBrowse) {
        Cursor c = db.query("series", new String[]{"series_book_id"}, "series_id =?",
                new String[]{String.valueOf(seriesId)}, null, null, null);
        // When the series is not stored, the old list is null, so any non-null list counts as
        // changed.
        String oldBookIds = c.moveToFirst() ? c.getString(0) : null;
        db.closeCursor(c);
        // This is a plain string comparison. "1,2" and "2,1" count as different lists. A null list
        // never clears the stored one.
        if (bookIds == null || bookIds.equals(oldBookIds)) {
            return false;
        }
        return ContentRepository.getInstance().updateSeriesBooks(db, seriesId, bookIds, oldBookIds, isBrowse);
    }
}
