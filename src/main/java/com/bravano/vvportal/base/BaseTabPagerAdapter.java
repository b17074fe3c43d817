package com.bravano.vvportal.base;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Base of the pagers of a fixed set of titled tabs.
 */
public abstract class BaseTabPagerAdapter extends FragmentPagerAdapter {

    public BaseTabPagerAdapter(FragmentManager fm) {
        // Only the current tab's fragment reaches resumed; the others stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }
}
