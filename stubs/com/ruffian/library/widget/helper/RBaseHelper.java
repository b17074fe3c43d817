package com.ruffian.library.widget.helper;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Stand-in for RWidgetHelper's RBaseHelper, which no registry serves: only the members this app
 * calls. The corner radius clips the view to a rounded outline; the shadow is the view's elevation.
 */
public class RBaseHelper {
    private final View view;
    private float cornerRadius;

    public RBaseHelper(View view) {
        this.view = view;
    }

    /** Clips the view to a rectangle with corners of this radius (in px). */
    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), cornerRadius);
            }
        });
        view.setClipToOutline(true);
        view.invalidateOutline();
    }

    /** Casts a shadow of this radius (in px), as the view's elevation. */
    public void setShadowRadius(float radius) {
        view.setElevation(radius);
    }
}
