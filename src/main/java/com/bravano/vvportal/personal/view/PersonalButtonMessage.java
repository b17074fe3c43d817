package com.bravano.vvportal.personal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.touchv.aBEhoH1.R;

/**
 * The message row of the personal screen: a PersonalButton with a badge that shows the unread
 * count. It is the root of layout_personal_btn_message.
 */
public class PersonalButtonMessage extends PersonalButton {
    private TextView badge;

    public PersonalButtonMessage(Context context) {
        super(context);
    }

    public PersonalButtonMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * super finds the icon, label and line first; the badge comes from the same inflated layout.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        badge = findViewById(R.id.tv_personal_btn_badge);
    }

    /** The badge text, empty until a count has been set. */
    public String getCount() {
        // Returns the text as set, so a caller must parse the count back from the string.
        return badge.getText().toString();
    }

    public void setCount(String count) {
        badge.setText(count);
    }

    /**
     * Visibility is kept apart from the count: setCount neither shows nor hides the badge.
     */
    public void showBadge() {
        badge.setVisibility(VISIBLE);
    }

    public void hideBadge() {
        badge.setVisibility(GONE);
    }
}
