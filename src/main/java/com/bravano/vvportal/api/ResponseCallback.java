package com.bravano.vvportal.api;

import java.util.Map;

/**
 * Told how a request to the app's server ended.
 */
public interface ResponseCallback {
    /** The server answered url; errorParam holds what it reported wrong, empty when nothing. */
    void onResponse(String url, Map<String, String> errorParam);

    /**
     * The request did not get a usable answer; error is what went wrong.
     */
    void onError(Throwable throwable);
}
