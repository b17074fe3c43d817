package com.bravano.vvportal.common;

import com.bravano.vvportal.util.PromoKindUtils;

/**
 * The item kinds of downloads and loaded items: 1 a book, 2 a series.
 */
public class ItemTypeUtils {

    /**
     * Kind 1 is a book, as in download_record.
     */
    public static boolean isBookType(int type) {
        return PromoKindUtils.isKindOne(type);
    }

    /**
     * Kind 2 is a series, which isReadableType leaves out.
     */
    public static boolean isSeriesType(int type) {
        return PromoKindUtils.isKindTwo(type);
    }

    /** A book kind (1) or a book type the reader can open; a series is not readable. */
    public static boolean isReadableType(int type) {
        return PromoKindUtils.checkBookType(type);
    }
}
