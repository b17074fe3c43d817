package com.bravano.vvportal.callback;

import com.bravano.vvportal.datasource.bean.NewsItem;

/**
 * Told when a news item is tapped.
 */
public interface NewsCallback {
    /**
     * Called with the news item that was tapped.
     */
    void onNewsClick(NewsItem news);
}
