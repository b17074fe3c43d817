package com.bravano.vvportal.tools;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Adds a fragment to a container under a tag, and removes it by that tag.
 */
public class FragmentHelper {

    public static void addFragment(FragmentManager fm, int containerId, Fragment fragment, String tag) {
        // commit() schedules the transaction, so removeFragment called right after may not find
        // the tag yet.
        fm.beginTransaction().add(containerId, fragment, tag).commit();
    }

    /** Does nothing when no fragment has the tag. */
    public static void removeFragment(FragmentManager fm, String tag) {
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment != null) {
            // Also scheduled, not run inline, like the add.
            fm.beginTransaction().remove(fragment).commit();
        }
    }
}
