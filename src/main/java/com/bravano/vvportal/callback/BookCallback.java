package com.bravano.vvportal.callback;

import com.bravano.vvportal.datasource.bean.BookItem;

/**
 * Told when a book of a list or grid is tapped.
 */
public interface BookCallback {
    void onBookClick(BookItem book);
}
