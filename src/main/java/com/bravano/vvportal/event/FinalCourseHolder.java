/*
 * Holds one BookItem reference in a final field set only by the constructor.
 */
package com.bravano.vvportal.event;

import com.bravano.vvportal.datasource.bean.BookItem;

public class FinalCourseHolder {
    public final BookItem course;

    public FinalCourseHolder(BookItem course) {
        this.course = course;
    }
}
