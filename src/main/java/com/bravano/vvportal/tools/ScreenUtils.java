package com.bravano.vvportal.tools;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * Sets the orientation a screen is shown in.
 */
public class ScreenUtils {

    public static void setPortrait(Activity activity) {
        // Rotating the device no longer turns the screen. Leaving landscape may recreate the
        // activity.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void setLandscape(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /** The screen turns with the device. */
    public static void setSensorOrientation(Activity activity) {
        // SENSOR follows the sensor even when the user has locked rotation.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }
}
