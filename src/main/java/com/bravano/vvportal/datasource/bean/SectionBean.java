package com.bravano.vvportal.datasource.bean;

/**
 * A section (group of courses) of a course page.
 */
public class SectionBean {
}
