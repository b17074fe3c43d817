package com.bravano.vvportal.viewer.pdf.mediacontroll.ui;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bravano.vvportal.reader.core.media.model.PageInfo;

/**
 * A plain view marking a link area on a page: it covers the page view, shades the link's rectangle
 * ("left,top,right,bottom" in percent of the page as drawn, fit-centre in its page view) and takes
 * only the taps inside it, handing the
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
    private ImageView pageView;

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

    /** The view the page is drawn in, whose drawn image the area is placed on. */
    public void setPageView(ImageView pageView) {
        this.pageView = pageView;
    }

    /** The page as drawn: its image fitted into the page view and centred, or the whole box without one. */
    private RectF drawnPage() {
        Drawable image = pageView != null ? pageView.getDrawable() : null;
        // Without an image, or one reporting no intrinsic size, the percentages apply to the whole
        // box.
        if (image == null || image.getIntrinsicWidth() <= 0 || image.getIntrinsicHeight() <= 0) {
            return new RectF(0, 0, getWidth(), getHeight());
        }
        // Fit-centre: the smaller scale keeps the image inside. Box 1000x1000 and image 500x1000
        // give scale 1, so the page is 500x1000 at left 250, top 0.
        float scale = Math.min((float) getWidth() / image.getIntrinsicWidth(),
                (float) getHeight() / image.getIntrinsicHeight());
        float width = image.getIntrinsicWidth() * scale;
        float height = image.getIntrinsicHeight() * scale;
        float left = (getWidth() - width) / 2;
        float top = (getHeight() - height) / 2;
        return new RectF(left, top, left + width, top + height);
    }

    /** The link's rectangle, "left,top,right,bottom" in percent of the page; other text marks none. */
    public void setArea(String rect) {
        // A null text splits to nothing, so it fails below like any malformed one.
        String[] edges = rect != null ? rect.split(",") : new String[0];
        try {
            // "10,20,50,40" becomes 0.1, 0.2, 0.5, 0.4; parts after the fourth are ignored.
            area.set(Float.parseFloat(edges[0]) / 100, Float.parseFloat(edges[1]) / 100,
                    Float.parseFloat(edges[2]) / 100, Float.parseFloat(edges[3]) / 100);
        } catch (RuntimeException e) {
            area.setEmpty();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF page = drawnPage();
        canvas.drawRect(page.left + area.left * page.width(), page.top + area.top * page.height(),
                page.left + area.right * page.width(), page.top + area.bottom * page.height(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RectF page = drawnPage();
        // Only the down is tested: a gesture that starts inside keeps coming here even if the
        // finger leaves the area. The touch is mapped into the page's 0 to 1 space to compare with
        // the area.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                && !area.contains((event.getX() - page.left) / page.width(), (event.getY() - page.top) / page.height())) {
            // Refusing the down lets the touch fall through to the views below and to the parent.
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
            // A view's context may wrap the activity, so the walk goes through the wrappers down
            // to a non-wrapper.
            context = context instanceof ContextWrapper ? ((ContextWrapper) context).getBaseContext() : null;
        }
        return null;
    }
}
