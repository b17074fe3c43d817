package com.bravano.vvportal.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravano.vvportal.BaseApplication;

/**
 * The member's player preferences, kept on the device.
 */
public class PreferenceStore {
    private static final String KEY_SUBTITLE_ENABLED = "subtitle_enabled";

    private static SharedPreferences preferences() {
        // Every call reads and writes the same private player_preferences file.
        return BaseApplication.instance.getSharedPreferences("player_preferences", Context.MODE_PRIVATE);
    }

    /** Whether videos show their subtitles; off until the member turns them on. */
    public static boolean getSubtitleEnabled() {
        return preferences().getBoolean(KEY_SUBTITLE_ENABLED, false);
    }

    public static void setSubtitleEnabled(boolean enabled) {
        // apply() writes to disk in the background, but a read right after already sees the new
        // value.
        preferences().edit().putBoolean(KEY_SUBTITLE_ENABLED, enabled).apply();
    }
}
