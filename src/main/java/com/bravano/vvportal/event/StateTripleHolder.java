/*
 * Carries a boolean, a SectionBean and a BookItem in final public fields.
 */
package com.bravano.vvportal.event;

import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.SectionBean;

public class StateTripleHolder {
    public final BookItem course;
    public final boolean flag;
    public final SectionBean group;

    /**
     * Arguments come in flag, group, course order, unlike the order of the field declarations.
     */
    public StateTripleHolder(boolean flag, SectionBean group, BookItem course) {
        this.flag = flag;
        this.group = group;
        this.course = course;
    }
}
