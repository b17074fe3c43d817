/*
 * Wraps one BookItem in a public, reassignable field named book.
 */
package com.bravano.vvportal.event;

import com.bravano.vvportal.datasource.bean.BookItem;

public class NestedCourseHolder {
    public BookItem book;

    public NestedCourseHolder(BookItem book) {
        this.book = book;
    }
}
