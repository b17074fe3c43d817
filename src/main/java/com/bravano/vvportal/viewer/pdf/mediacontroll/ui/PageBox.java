package com.bravano.vvportal.viewer.pdf.mediacontroll.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bravano.vvportal.reader.core.media.model.PageInfo;

/**
 * A plain view marking that a page has media: a small square in the page's top corner, stronger
 * while the media plays. A tap goes to the {@link PageLinkBox.Listener} its context implements.
 */
public class PageBox extends View {

    private PageInfo pageInfo;

    public PageBox(Context context) {
        super(context);
        setPlaying(false);
        setOnClickListener(v -> {
            PageLinkBox.Listener listener = PageLinkBox.listenerOf(getContext());
            if (listener != null) {
                listener.onPageBoxClick(this);
            }
        });
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPlaying(boolean playing) {
        // Same colour at alpha 0x99 while playing and 0x44 otherwise; the constructor sets the
        // idle shade.
        setBackgroundColor(playing ? 0x9933B5E5 : 0x4433B5E5);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claims on the way down so the enclosing gesture layout leaves the tap to the click
        // listener.
        PageLinkBox.claim(this, event);
        return super.onTouchEvent(event);
    }

    /** Moves this box onto the given page view, in its top end corner. */
    public void attachTo(FrameLayout page) {
        if (getParent() == page) {
            return;
        }
        // addView throws if the box still has a parent, so it leaves the old page first.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // A 48 dp square; at density 2.0 that is 96 px.
        int size = Math.round(48 * getResources().getDisplayMetrics().density);
        page.addView(this, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
    }
}
