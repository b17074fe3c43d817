package com.bravano.vvportal.util;

import android.os.SystemClock;
import android.view.View;

/**
 * Drops a click that follows the previous one too quickly.
 */
public class ClickThrottle {
    private static final long MIN_INTERVAL_MS = 500;
    /**
     * This field is static and shared by every caller, so a click anywhere throttles clicks
     * everywhere. 0 means no click has been accepted yet.
     */
    private static long lastClickTime;

    /** True when this click came less than half a second after the last accepted one. */
    public static boolean isFastClick() {
        // elapsedRealtime keeps counting in deep sleep and does not move when the wall clock is
        // set.
        long now = SystemClock.elapsedRealtime();
        // A dropped click leaves lastClickTime as it is, so rapid clicking still gets one click
        // through every 500 ms.
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * Gives the window of this decor view the whole screen, system bars hidden until the member
     * swipes them in; called again whenever the window comes back.
     */
    public static void hideSystemBars(View decorView) {
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
