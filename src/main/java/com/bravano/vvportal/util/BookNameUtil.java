package com.bravano.vvportal.util;

import android.widget.TextView;

import com.bravano.vvportal.datasource.bean.BookItem;

/**
 * The name a book is shown under.
 */
public class BookNameUtil {

    /** The book's name, or its short name when it has no name. */
    public static String displayName(BookItem book) {
        // book must not be null; a null or empty bookName gives shortName as it is, unchecked.
        return book.bookName == null || book.bookName.isEmpty() ? book.shortName : book.bookName;
    }

    public static void setBookName(TextView view, BookItem book) {
        view.setText(displayName(book));
    }

    public static void setText(TextView view, CharSequence text) {
        view.setText(text);
    }

    public static void setTextRes(TextView view, int resId) {
        view.setText(resId);
    }
}
