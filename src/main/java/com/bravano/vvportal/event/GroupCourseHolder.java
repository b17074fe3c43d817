/*
 * Pairs a SectionBean with a BookItem in public fields that callers may reassign after
 * construction.
 */
package com.bravano.vvportal.event;

import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.SectionBean;

public class GroupCourseHolder {
    public SectionBean group;
    public BookItem course;

    public GroupCourseHolder(SectionBean group, BookItem course) {
        this.group = group;
        this.course = course;
    }
}
