/*
 * Holds one CourseBean reference in a final field, fixed at construction.
 */
package com.bravano.vvportal.event;

import com.bravano.vvportal.datasource.bean.CourseBean;

public class FinalItemHolder {
    public final CourseBean item;

    public FinalItemHolder(CourseBean item) {
        this.item = item;
    }
}
