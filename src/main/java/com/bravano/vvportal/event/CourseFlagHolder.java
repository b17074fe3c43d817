/*
 * Pairs a CourseBean with a boolean, both private and set only in the constructor; the getters
 * read them and nothing reassigns them afterwards.
 */
package com.bravano.vvportal.event;

import com.bravano.vvportal.datasource.bean.CourseBean;

public class CourseFlagHolder {
    private CourseBean course;
    private boolean flag;

    public CourseFlagHolder(CourseBean course, boolean flag) {
        this.course = course;
        this.flag = flag;
    }

    public CourseBean getCourse() {
        return course;
    }

    public boolean isFlag() {
        return flag;
    }
}
