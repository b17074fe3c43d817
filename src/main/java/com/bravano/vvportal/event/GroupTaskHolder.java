/*
 * Holds a NewsItem in a public, reassignable field named group; the constructor accepts a BookItem
 * and a SpecialDetailItem alongside it.
 */
package com.bravano.vvportal.event;

import com.bravano.vvportal.datasource.bean.NewsItem;
import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.multimedia.SpecialDetailMedia.SpecialDetailItem;

public class GroupTaskHolder {
    public NewsItem group;

    // only the first argument is kept
    public GroupTaskHolder(NewsItem newsItem, BookItem bookItem, SpecialDetailItem specialDetailItem) {
        group = newsItem;
    }
}
