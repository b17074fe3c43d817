package com.bravano.vvportal.viewer.pdf.mediacontroll.ui;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.bravano.vvportal.reader.core.media.model.PageInfo;

/**
 * A plain view marking a link area on a page: it covers the page, shades the link's rectangle
 * ("left,top,right,bottom" in percent of the page) and takes only the taps inside it, handing the
 * link's index and its page to the {@link Listener} its context implements.
 */
public class PageLinkBox extends View {

    /** Told when a page's link area or media box is tapped. */
    public interface Listener {
        void onPageLinkClick(PageLinkBox box, PageInfo pageInfo);

        void onPageBoxClick(PageBox box);
    }

    private final Paint paint = new Paint();
    private final RectF area = new RectF();
    private PageInfo pageInfo;
    private int linkIndex;

    public PageLinkBox(Context context) {
        super(context);
        paint.setColor(0x33FFC107);
        setOnClickListener(v -> {
            Listener listener = listenerOf(getContext());
            if (listener != null) {
                listener.onPageLinkClick(this, pageInfo);
            }
        });
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setLinkIndex(int linkIndex) {
        this.linkIndex = linkIndex;
    }

    /** The index of the box's link in its page's links. */
    public int getLinkIndex() {
        return linkIndex;
    }

    /** The link's rectangle, "left,top,right,bottom" in percent of the page; other text marks none. */
    public void setArea(String rect) {
        String[] edges = rect != null ? rect.split(",") : new String[0];
        try {
            area.set(Float.parseFloat(edges[0]) / 100, Float.parseFloat(edges[1]) / 100,
                    Float.parseFloat(edges[2]) / 100, Float.parseFloat(edges[3]) / 100);
        } catch (RuntimeException e) {
            area.setEmpty();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(area.left * getWidth(), area.top * getHeight(),
                area.right * getWidth(), area.bottom * getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                && !area.contains(event.getX() / getWidth(), event.getY() / getHeight())) {
            return false;
        }
        claim(this, event);
        return super.onTouchEvent(event);
    }

    /** A touch going down on the box is its own: the page's gestures leave it alone. */
    static void claim(View box, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && box.getParent() != null) {
            box.getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /** The listener a view's context (or a context it wraps) implements, or null. */
    static Listener listenerOf(Context context) {
        while (context != null) {
            if (context instanceof Listener) {
                return (Listener) context;
            }
            context = context instanceof ContextWrapper ? ((ContextWrapper) context).getBaseContext() : null;
        }
        return null;
    }
}
