package com.bravano.vvportal.statistic;

import com.bravano.vvportal.datasource.bean.BaseItem;
import com.bravano.vvportal.multimedia.SpecialDetailMedia;

/**
 * The special (album) a book was opened from, and its item; the reader's statistics name them when
 * both are set.
 */
public class StatisticCache {
    /**
     * Static: one value for the whole process, replaced by each assignment and kept until
     * reassigned.
     */
    public static BaseItem specialItem;
    public static SpecialDetailMedia.SpecialDetailItem specialDetail;
}
