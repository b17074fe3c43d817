package com.bravano.vvportal.callback;

import com.bravano.vvportal.datasource.bean.BookItem;

/**
 * Told when a book of a banner slider is tapped.
 */
public interface BannerCallback {
    /**
     * Called with the book of the slide that was tapped.
     */
    void onBannerClick(BookItem book);
}
