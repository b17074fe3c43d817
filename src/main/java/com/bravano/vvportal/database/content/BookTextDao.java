package com.bravano.vvportal.database.content;

import android.database.Cursor;

import com.bravano.vvportal.database.helper.core.SqlDatabase;

/**
 * The longer texts of books, in book_text.
 */
public class BookTextDao {
    private static final BookTextDao instance = new BookTextDao();

    public static BookTextDao getInstance() {
        return instance;
    }

    /**
     * The book's intro and extra text; empty strings when it has none.
     */
    public String[] getBookTexts(SqlDatabase db, int bookId) {
        String[] texts = {"", ""};
        Cursor c = db.query("book_text", new String[]{"book_intro", "book_extra_text"}, "book_id =?",
                new String[]{String.valueOf(bookId)}, null, null, null);
        // Only the first row is read. With no row, both texts stay empty strings.
        if (c.moveToFirst()) {
            // A NULL column gives null here, not an empty string.
            texts[0] = c.getString(0);
            texts[1] = c.getString(1);
        }
        db.closeCursor(c);
        return texts;
    }
}
