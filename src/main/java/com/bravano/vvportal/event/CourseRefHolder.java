/*
 * Holds one final BookItem reference, set through a two-argument constructor whose first parameter
 * is a ChannelModule.
 */
package com.bravano.vvportal.event;

import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.ChannelModule;

public class CourseRefHolder {
    public final BookItem course;

    // the section argument is not kept
    public CourseRefHolder(ChannelModule section, BookItem course) {
        this.course = course;
    }
}
