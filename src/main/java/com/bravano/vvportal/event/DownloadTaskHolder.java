/*
 * Bundles an int position, a BookItem and a SpecialDetailItem with a finished flag, all in public,
 * mutable fields.
 */
package com.bravano.vvportal.event;

import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.multimedia.SpecialDetailMedia.SpecialDetailItem;

public class DownloadTaskHolder {
    public int position;
    public BookItem course;
    public SpecialDetailItem media;
    /**
     * Left out of the constructor, so it starts false until a caller assigns it.
     */
    public boolean finished;

    public DownloadTaskHolder(int position, BookItem course, SpecialDetailItem media) {
        this.position = position;
        this.course = course;
        this.media = media;
    }
}
