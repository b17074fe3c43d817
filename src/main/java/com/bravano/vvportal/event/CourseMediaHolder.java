/*
 * Pairs a BookItem with a MediaState in final public fields; the references are fixed, though the
 * objects they point to may still change.
 */
package com.bravano.vvportal.event;

import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.multimedia.SpecialDetailMedia.MediaState;

public class CourseMediaHolder {
    public final BookItem course;
    public final MediaState mediaState;

    public CourseMediaHolder(BookItem course, MediaState mediaState) {
        this.course = course;
        this.mediaState = mediaState;
    }
}
