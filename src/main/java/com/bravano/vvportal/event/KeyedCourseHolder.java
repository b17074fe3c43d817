/*
 * Pairs a String key with a CourseBean, both private and final and set only here, and exposes each
 * through its own getter.
 */
package com.bravano.vvportal.event;

import com.bravano.vvportal.datasource.bean.CourseBean;

public class KeyedCourseHolder {
    private final CourseBean course;
    private final String key;

    /**
     * The key comes first in the argument list, before the course.
     */
    public KeyedCourseHolder(String key, CourseBean course) {
        this.key = key;
        this.course = course;
    }

    public CourseBean getCourse() {
        return course;
    }

    public String getKey() {
        return key;
    }
}
