/*
 * Bundles a BookItem, a SpecialDetailItem and three ints (index, start and end) in final public
 * fields.
 */
package com.bravano.vvportal.event;

import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.multimedia.SpecialDetailMedia.SpecialDetailItem;

public class MediaTaskHolder {
    public final BookItem course;
    public final SpecialDetailItem media;
    public final int index;
    public final int start;
    public final int end;

    /**
     * No check relates index, start and end to each other; start may exceed end.
     */
    public MediaTaskHolder(BookItem course, SpecialDetailItem media, int index,
                           int start, int end) {
        this.course = course;
        this.media = media;
        this.index = index;
        this.start = start;
        this.end = end;
    }
}
