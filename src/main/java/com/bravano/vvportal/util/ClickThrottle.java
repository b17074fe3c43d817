package com.bravano.vvportal.util;

import android.os.SystemClock;

/**
 * Drops a click that follows the previous one too quickly.
 */
public class ClickThrottle {
    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClickTime;

    /** True when this click came less than half a second after the last accepted one. */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
