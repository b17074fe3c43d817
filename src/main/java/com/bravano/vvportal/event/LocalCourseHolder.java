/*
 * Pairs an int id with a LocalStore, both final and public and set only at construction.
 */
package com.bravano.vvportal.event;

import com.bravano.vvportal.course.datasource.local.LocalStore;

public class LocalCourseHolder {
    public final int id;
    public final LocalStore store;

    public LocalCourseHolder(int id, LocalStore store) {
        this.id = id;
        this.store = store;
    }
}
