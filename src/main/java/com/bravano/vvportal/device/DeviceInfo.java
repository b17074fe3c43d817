package com.bravano.vvportal.device;

import android.util.DisplayMetrics;

import com.bravano.vvportal.BaseApplication;

/**
 * Facts about the device's screen.
 */
public class DeviceInfo {

    /** A screen at least 600dp wide on its shorter side. */
    public static boolean isTablet() {
        // The shorter side does not change with rotation, so a device is a tablet in both
        // orientations or in neither.
        return BaseApplication.instance.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static DisplayMetrics getDisplayMetrics() {
        return BaseApplication.instance.getResources().getDisplayMetrics();
    }

    /** The screen's height in pixels. */
    public static int getScreenHeight() {
        // This is the height in the current orientation, so it changes when the screen rotates.
        return getDisplayMetrics().heightPixels;
    }
}
