/*
 * Holds a List of BookInfo in a public field, storing the caller's list without copying it.
 */
package com.bravano.vvportal.event;

import java.util.List;

import com.bravano.vvportal.datasource.bean.BookInfo;

public class SectionListHolder {
    public List<BookInfo> sections;

    public SectionListHolder(List<BookInfo> sections) {
        this.sections = sections;
    }
}
