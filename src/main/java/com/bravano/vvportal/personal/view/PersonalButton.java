package com.bravano.vvportal.personal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.touchv.aBEhoH1.R;

/**
 * One row of the personal screen's button list: an icon, a label and a bottom line. It is the
 * root of the layout_personal_btn layouts, whose children it finds in onFinishInflate.
 */
public class PersonalButton extends LinearLayout {
    private ImageView icon;
    private TextView text;
    private View bottomLine;

    public PersonalButton(Context context) {
        super(context);
    }

    public PersonalButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The children are looked up only here. The setters therefore work only on a button inflated
     * from a layout that has these ids.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        icon = findViewById(R.id.iv_personal_btn_icon);
        text = findViewById(R.id.tv_personal_btn_text);
        bottomLine = findViewById(R.id.v_personal_btn_line);
    }

    /** Shows or hides the line under the row (the last row hides it). */
    public void setBottomLineVisibility(int visibility) {
        // Takes a View constant: VISIBLE, INVISIBLE or GONE.
        bottomLine.setVisibility(visibility);
    }

    /** Sets the icon from a resource id, or hides it when resId is -1. */
    public void setIcon(int resId) {
        // -1, not 0, means no icon.
        if (resId == -1) {
            icon.setVisibility(GONE);
        } else {
            icon.setImageResource(resId);
            // Shown again in case an earlier -1 hid it.
            icon.setVisibility(VISIBLE);
        }
    }

    /** Padding in pixels on every side of the icon, which makes the image smaller. */
    public void setImagePadding(int padding) {
        icon.setPadding(padding, padding, padding, padding);
    }

    public void setText(CharSequence label) {
        text.setText(label);
    }

    public void setText(int resId) {
        text.setText(resId);
    }
}
