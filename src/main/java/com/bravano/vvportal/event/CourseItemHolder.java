/*
 * Pairs a CourseBean with an ItemLoader in two final public fields, so the pairing cannot change
 * after construction.
 */
package com.bravano.vvportal.event;

import com.bravano.vvportal.datasource.bean.CourseBean;
import com.bravano.vvportal.multimedia.SpecialDetailMedia.ItemLoader;

public class CourseItemHolder {
    public final CourseBean course;
    public final ItemLoader loader;

    public CourseItemHolder(CourseBean course, ItemLoader loader) {
        this.course = course;
        this.loader = loader;
    }
}
