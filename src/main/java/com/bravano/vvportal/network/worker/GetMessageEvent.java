package com.bravano.vvportal.network.worker;

import java.util.Map;

/**
 * The answer of a statistics request: its code, whether it arrived, and what came back.
 */
public class GetMessageEvent {
    /**
     * The page code, tag and params of the request, so a subscriber can match the answer to its
     * request.
     */
    public final int code;
    public final boolean success;
    public final String response;
    public final String tag;
    public final Map<String, String> params;
    /**
     * StatisticsLog passes null here.
     */
    public final Object extras;

    public GetMessageEvent(int code, boolean success, String response, String tag, Map<String, String> params,
                           Object extras) {
        this.code = code;
        this.success = success;
        this.response = response;
        this.tag = tag;
        this.params = params;
        this.extras = extras;
    }
}
