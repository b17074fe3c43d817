package com.bravano.vvportal.course.datasource.local;

/**
 * Local storage of a course's data.
 */
public class LocalStore {
}
