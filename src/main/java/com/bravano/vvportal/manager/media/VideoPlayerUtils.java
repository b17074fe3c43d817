package com.bravano.vvportal.manager.media;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bravano.vvportal.multimedia.video.VideoControlFragment;

import cn.touchv.app.R;

/**
 * Helpers of the full-screen video player.
 */
public class VideoPlayerUtils {
    /**
     * find and add share this tag, so a bar added before a rotation is found after it.
     */
    private static final String TAG_VIDEO_CONTROL = "frag_video_control";

    /** value taken from the range 0..fromMax to the range 0..toMax (0 while fromMax is 0). */
    public static int scale(int value, int fromMax, int toMax) {
        // The product is computed as a long so value * toMax cannot overflow int. For example,
        // 30000 of 60000 scaled to 1000 gives 500.
        return fromMax == 0 ? 0 : (int) ((long) value * toMax / fromMax);
    }

    /** The player's control bar, when the fragment manager holds one (as after a rotation). */
    public static VideoControlFragment findVideoFragment(FragmentManager fm) {
        return (VideoControlFragment) fm.findFragmentByTag(TAG_VIDEO_CONTROL);
    }

    /** Puts the control bar into its place at the player's bottom and commits. */
    public static void addFragment(FragmentTransaction transaction, VideoControlFragment fragment) {
        // commit rather than commitNow is used, so the bar is in place only after the transaction
        // runs.
        transaction.add(R.id.fl_video_control, fragment, TAG_VIDEO_CONTROL).commit();
    }
}
