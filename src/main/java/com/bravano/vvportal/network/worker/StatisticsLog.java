package com.bravano.vvportal.network.worker;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.logs.ErrorLogger;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports page views to the app's server; the answer comes back as a GetMessageEvent.
 */
public class StatisticsLog {

    /** Reports a view of the page code (83 the personal centre) by the member. */
    public static void sendRequest(boolean post, int userId, String tag, boolean withUser, int code, boolean retry,
                                   int userType) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", String.valueOf(userId));
        params.put("user_type", String.valueOf(userType));
        params.put("code", String.valueOf(code));
        // The server gets the three values from the query string. params goes only into the event.
        String url = BaseApplication.instance.config.baseUrl + "/statistic/page_view?user_id=" + userId
                + "&user_type=" + userType + "&code=" + code;
        StringRequest request = new StringRequest(post ? Request.Method.POST : Request.Method.GET, url,
                response -> EventBus.getDefault().post(new GetMessageEvent(code, true, response, tag, params, null)),
                error -> EventBus.getDefault().post(new GetMessageEvent(code, false, null, tag, params, null)));
        // The tag lets requests of one tag be cancelled together from the queue.
        request.setTag(tag);
        BaseApplication.instance.requestQueue.add(request);
    }

    /** Logs what the server reported wrong in its answer to url under code. */
    public static void handleResponse(int code, String url, Map<String, String> errorParam) {
        // A null or empty map logs nothing.
        if (errorParam != null && !errorParam.isEmpty()) {
            ErrorLogger.log(new IllegalStateException(code + " " + url + " " + errorParam));
        }
    }

    /** Logs an answer that reports an error instead of an empty acknowledgement. */
    public static void handleMessage(String response, int code, String tag, Map<String, String> params, Object extras) {
        // An empty answer counts as the acknowledgement and is not logged.
        if (response != null && !response.isEmpty()) {
            ErrorLogger.log(new IllegalStateException(code + " " + tag + " " + params + ": " + response));
        }
    }
}
