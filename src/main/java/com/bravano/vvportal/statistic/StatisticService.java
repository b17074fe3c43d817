package com.bravano.vvportal.statistic;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.datasource.bean.BaseItem;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.multimedia.SpecialDetailMedia;

/**
 * Reports the pages and books the member read to the app's server; a special (album) the book was
 * opened from is named by its id, 0 with none, and its item by its order.
 */
public class StatisticService {

    /** Reports page of book as read. */
    public static void reportPageRead(Context context, BaseItem book, BaseItem special, String readingId, int page,
                                      int pageCount) {
        // A missing special goes out as special_id=0; book must not be null.
        post("/statistic/page_read?book_id=" + book.id + "&special_id=" + (special == null ? 0 : special.id)
                + "&reading_id=" + readingId + "&page=" + page + "&page_count=" + pageCount);
    }

    /** Reports page as read in the special's item detail. */
    public static void reportSpecialPageRead(Context context, BaseItem special,
                                             SpecialDetailMedia.SpecialDetailItem detail, String readingId, int page,
                                             int pageCount) {
        // No book_id is sent here: the page is named by the special and the detail's order. Both
        // must be non-null.
        post("/statistic/page_read?special_id=" + special.id + "&detail_order=" + detail.order
                + "&reading_id=" + readingId + "&page=" + page + "&page_count=" + pageCount);
    }

    /** Reports the book as read up to page. */
    public static void reportBookRead(Context context, BaseItem book, BaseItem special, String readingId,
                                      SpecialDetailMedia.SpecialDetailItem detail, int page, int pageCount) {
        // special and detail are optional and each falls back to 0 on its own, so a detail with no
        // special goes out with special_id=0.
        post("/statistic/book_read?book_id=" + book.id + "&special_id=" + (special == null ? 0 : special.id)
                + "&detail_order=" + (detail == null ? 0 : detail.order)
                + "&reading_id=" + readingId + "&page=" + page + "&page_count=" + pageCount);
    }

    /**
     * path starts with "/" and carries its query; it is appended to baseUrl as given. The response
     * body is ignored and a failure is only logged.
     */
    private static void post(String path) {
        BaseApplication.instance.requestQueue.add(new StringRequest(Request.Method.POST,
                BaseApplication.instance.config.baseUrl + path, response -> {
        }, ErrorLogger::log));
    }
}
