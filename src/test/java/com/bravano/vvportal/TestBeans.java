package com.bravano.vvportal;

import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.NewsItem;

/**
 * Beans with the given values and plain defaults, for the tests.
 */
public class TestBeans {

    public static BookItem book(int id, int bookType) {
        return new BookItem(id, "b" + id, 2, "c2", "Book " + id, "Author", "", 0, "", 0, 0, "", 10, 1, 0, 0, 0L,
                0L, 0L, 0, 0, bookType, 0F, 0, null, false, "", "", null, 0, -1, 0, 0, 0, -1L, 0, -1);
    }

    public static NewsItem news(int id, int seriesId, int order) {
        return new NewsItem(id, seriesId, "News " + id, "", order, 2, 70, 1, -10086, -10086, "", "", false, "",
                0, 0L, "", 0L, "", 1, 1, 1, 1, 0, 0, 0, "", -1L, -1, "", "", "", 1, 1, 1, 0);
    }
}
