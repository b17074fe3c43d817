package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for RWidgetHelper's RImageView, which no registry serves: the app only uses it as an
 * ImageView, so it adds nothing but the constructors layouts inflate with.
 */
public class RImageView extends ImageView {
    public RImageView(Context context) {
        super(context);
    }

    /**
     * Ignores XML attributes, unlike RWidgetHelper.
     */
    public RImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
