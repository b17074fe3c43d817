package com.bravano.vvportal.logs;

import android.util.Log;

/**
 * Logs errors that the app catches and goes on from.
 */
public class ErrorLogger {
    private static final String TAG = "VVPortal";

    public static void log(Throwable throwable) {
        // valueOf turns a null message into "null", because Log.e needs a message string.
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
