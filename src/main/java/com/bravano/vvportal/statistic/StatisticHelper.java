package com.bravano.vvportal.statistic;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.logs.ErrorLogger;

/**
 * Reports the opening and closing of an item to the app's server.
 */
public class StatisticHelper {

    /** Reports that the item was opened (open true) or closed; a failed report is logged. */
    public static void reportReading(boolean open, int itemId, int companyId, int categoryId, long readingId,
                                     boolean purchased, String identifier, int kind, int statType) {
        // Booleans go out as 1 or 0. Only identifier is URL-encoded; String.valueOf sends a null
        // identifier as the text "null" rather than failing.
        String url = BaseApplication.instance.config.baseUrl + "/statistic/reading?open=" + (open ? 1 : 0)
                + "&item_id=" + itemId + "&company_id=" + companyId + "&category_id=" + categoryId
                + "&reading_id=" + readingId + "&purchased=" + (purchased ? 1 : 0)
                + "&identifier=" + Uri.encode(String.valueOf(identifier)) + "&kind=" + kind + "&stat_type=" + statType;
        // Queued, not sent inline: the response body is ignored and a failure only reaches
        // ErrorLogger, so the caller never learns the outcome.
        BaseApplication.instance.requestQueue.add(new StringRequest(Request.Method.POST, url, response -> {
        }, ErrorLogger::log));
    }
}
