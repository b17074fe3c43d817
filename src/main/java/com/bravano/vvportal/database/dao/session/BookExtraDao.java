package com.bravano.vvportal.database.dao.session;

import android.database.Cursor;

import com.bravano.vvportal.database.access.session.DatabaseSession;

import java.util.HashMap;

/**
 * The extra settings of books, in book_expand.
 */
public class BookExtraDao {
    private static final BookExtraDao instance = new BookExtraDao();

    public static BookExtraDao getInstance() {
        return instance;
    }

    /**
     * The book's book_kind and book_play_rule, by column name; null when the book has none.
     */
    public HashMap<String, Integer> getExtras(DatabaseSession session, int bookId) {
        Cursor c = session.query("book_expand", new String[]{"book_kind", "book_play_rule"}, "book_id =?",
                new String[]{String.valueOf(bookId)}, null, null, null);
        HashMap<String, Integer> extras = null;
        if (c.moveToFirst()) {
            extras = new HashMap<>();
            extras.put("book_kind", c.getInt(0));
            extras.put("book_play_rule", c.getInt(1));
        }
        session.closeCursor(c);
        return extras;
    }
}
