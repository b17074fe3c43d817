package com.bravano.vvportal.decoration;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * The item animator of the horizontal rows: no change animation, so a rebound row does not flash.
 */
public class CustomItemAnimator extends DefaultItemAnimator {

    public CustomItemAnimator() {
        // Without this, a change notification cross-fades the old and new view of a row.
        setSupportsChangeAnimations(false);
    }
}
