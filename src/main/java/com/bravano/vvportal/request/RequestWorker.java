package com.bravano.vvportal.request;

import com.bravano.vvportal.BaseApplication;

/**
 * The state of the app's requests to its server.
 */
public class RequestWorker {

    /** Whether a member is signed in, so requests carry a member. */
    public static boolean isLoggedIn() {
        // Nothing is cached: each call asks the application for the current member.
        return BaseApplication.instance.getMember() != null;
    }
}
