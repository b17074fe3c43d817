package com.bravano.vvportal.statistic;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.logs.ErrorLogger;

/**
 * Reports the member's actions to the app's server.
 */
public class StatisticRecorder {

    /**
     * Reports a book (kind 1) or series (kind 2) added to the shelf; a failed report is logged.
     */
    public static void recordShelfAdd(int itemId, int appId, int kind) {
        // Every parameter is an int, so the query needs no encoding.
        String url = BaseApplication.instance.config.baseUrl + "/statistic/shelf_add?item_id=" + itemId
                + "&app_id=" + appId + "&kind=" + kind;
        // Fire and forget: the response is ignored and a failure is only logged.
        BaseApplication.instance.requestQueue.add(new StringRequest(Request.Method.POST, url, response -> {
        }, ErrorLogger::log));
    }
}
