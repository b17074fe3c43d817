package com.bravano.vvportal.callback;

import com.bravano.vvportal.datasource.bean.BookItem;

/**
 * Told when a book of a strip or a detail page is acted on.
 */
public interface BookActionListener {
    /**
     * Called with the book that was acted on.
     */
    void onBookClick(BookItem book);
}
