package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ruffian.library.widget.helper.RBaseHelper;

/**
 * Stand-in for RWidgetHelper's RConstraintLayout, which no registry serves: only the members this
 * app calls (the constructors layouts inflate with, and getHelper).
 */
public class RConstraintLayout extends ConstraintLayout {
    private final RBaseHelper helper = new RBaseHelper(this);

    public RConstraintLayout(Context context) {
        super(context);
    }

    /**
     * Ignores the library's XML attributes, unlike RWidgetHelper.
     */
    public RConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the corner radius and shadow of this layout. */
    public RBaseHelper getHelper() {
        return helper;
    }
}
