package com.bravano.vvportal.datasource.bean;

/**
 * A course.
 */
public class CourseBean {
}
