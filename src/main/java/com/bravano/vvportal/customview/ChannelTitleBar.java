/*
 * Builds a horizontal row from a title text and a tinted "more" text, both made in code. The title
 * grows to fill the row and the "more" text starts hidden. Callers use the setters to change its
 * visibility, its click listener, and the title's size and weight.
 */
package com.bravano.vvportal.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.touchv.app.R;

/**
 * A channel row's title with a "more" button at its end.
 */
public class ChannelTitleBar extends LinearLayout {
    private final TextView title;
    private final TextView more;

    public interface OnMoreClickListener {
        void onMoreClick();
    }

    public ChannelTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        title = new TextView(context);
        more = new TextView(context);
        more.setText(R.string.more);
        more.setTextColor(context.getColor(R.color.tab_text_selected));
        // Zero width with weight 1 lets the title take all the width the "more" text leaves, so
        // that text sits at the row's end.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(more);
        more.setVisibility(GONE);
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    /** The larger, bold title of a card row when true. */
    public void setStyle(boolean card) {
        title.setTextSize(card ? 18 : 16);
        title.setTypeface(null, card ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
    }

    public void setChannelTitleMoreClickListener(OnMoreClickListener listener) {
        more.setOnClickListener(v -> listener.onMoreClick());
    }

    public void showMoreButton() {
        more.setVisibility(VISIBLE);
    }

    public void hideMoreButton() {
        more.setVisibility(GONE);
    }
}
