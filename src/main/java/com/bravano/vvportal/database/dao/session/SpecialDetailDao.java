/*
 * Keeps the media items of individual books in the special_detail table, one row per item.
 * saveBook replaces a book's rows with the items it carries, and saveBooks applies that to each
 * book in a list. loadItems reads a book's rows back in item_order, filtered by company and
 * optionally by check state. Both sides go through the caller's open DatabaseSession, which this
 * class never opens or closes.
 */
package com.bravano.vvportal.database.dao.session;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.database.access.session.DatabaseSession;
import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.multimedia.SpecialDetailMedia.SpecialDetailItem;
import com.bravano.vvportal.util.PromoKindUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The media items of media and course books, in special_detail.
 */
public class SpecialDetailDao {

    /**
     * Replaces the book's stored items with the ones it carries; a book that carries none keeps
     * what is stored.
     */
    public static void saveBook(DatabaseSession session, BookItem book) {
        // A null list means the book carries no media data, so stored rows stay; an empty list
        // passes this check and clears every stored row for the book.
        if (book.specialDetails == null) {
            return;
        }
        // Deletes by book_id alone, so rows for this id are removed whatever their company_id. The
        // table has no key, so without this delete a second save would duplicate every item.
        session.delete("special_detail", "book_id =?", new String[]{String.valueOf(book.id)});
        // One ContentValues is reused across the loop; each pass overwrites the same five keys, so
        // no value carries over from the previous item.
        ContentValues values = new ContentValues();
        for (SpecialDetailItem item : book.specialDetails) {
            values.put("book_id", book.id);
            values.put("company_id", book.companyId);
            values.put("item_order", item.order);
            values.put("check_state", item.checkState);
            values.put("publish_time", item.publishTime);
            session.insert("special_detail", null, values);
        }
    }

    public static void saveBooks(DatabaseSession session, ArrayList<BookItem> books) {
        for (BookItem book : books) {
            saveBook(session, book);
        }
    }

    /**
     * The items of a media or course book in their order; other books have none.
     */
    public static List<SpecialDetailItem> loadItems(DatabaseSession session, int bookId, int bookType,
                                                    boolean checkedOnly, int companyId) {
        List<SpecialDetailItem> items = new ArrayList<>();
        // Books of any other type get a new empty list without a query, even if rows exist for
        // their id.
        if (!PromoKindUtils.isMediaBook(bookType) && !PromoKindUtils.isCourseBook(bookType)) {
            return items;
        }
        // For example bookId 7, companyId 3 and checkedOnly true select rows with book_id 7,
        // company_id 3 and check_state 1, sorted by item_order.
        Cursor c = session.query("special_detail", new String[]{"item_order", "check_state", "publish_time"},
                "book_id =? AND company_id =?" + (checkedOnly ? " AND check_state = 1" : ""),
                new String[]{String.valueOf(bookId), String.valueOf(companyId)}, null, null, "item_order");
        while (c.moveToNext()) {
            SpecialDetailItem item = new SpecialDetailItem();
            item.order = c.getInt(0);
            item.checkState = c.getInt(1);
            item.publishTime = c.getLong(2);
            items.add(item);
        }
        // The cursor is closed only after the loop, so an exception while reading leaves it open.
        session.closeCursor(c);
        return items;
    }
}
