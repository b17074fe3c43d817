/*
 * Wraps one BookItem in a public field that callers can reassign.
 */
package com.bravano.vvportal.event;

import com.bravano.vvportal.datasource.bean.BookItem;

public class CourseHolder {
    public BookItem course;

    public CourseHolder(BookItem course) {
        this.course = course;
    }
}
