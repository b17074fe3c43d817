package com.bravano.vvportal.service.download;

import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.BookShelfItem;

/**
 * Whether a shelf item's download progress is still to be shown.
 */
public class BookStatusChecker {

    /** An item that is not on the device yet: its download is followed. */
    public static boolean isTracked(BookShelfItem item) {
        // Same test as isDownloadable, applied to the item's book; item.book must not be null.
        return !item.book.isAvailable();
    }

    /** A book that is not on the device yet and so can be downloaded. */
    public static boolean isDownloadable(BookItem book) {
        // book must not be null.
        return !book.isAvailable();
    }
}
