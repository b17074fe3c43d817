package com.bravano.vvportal.event;

import com.bravano.vvportal.datasource.bean.BookItem;

/**
 * Carries one BookItem in a public mutable field.
 */
public class NestedCourseHolder {
    public BookItem course;

    public NestedCourseHolder(BookItem course) {
        this.course = course;
    }
}
