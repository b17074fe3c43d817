package com.bravano.vvportal.viewer.pdf.turning;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.bravano.vvportal.reader.core.state.BookState;
import com.bravano.vvportal.reader.listener.ViewerListener;

/**
 * The layout that holds the book's pages and watches taps on them: a tap in the middle third
 * toggles the tool bar, a tap in the left or right third turns back or on. It only watches, so
 * swipes and scrolls still reach the pages inside it; taps on the tool bar's area, and taps that a
 * view inside takes for itself (a page's link or media box), are left alone.
 */
public class ViewerBookGestureDetectorView extends RelativeLayout {

    /** Told about the taps; the active turning fragment supplies it. */
    public interface ViewerBookGestureListener {
        void onPreviousPage();

        void onNextPage();

        void onCenterTap();
    }

    private final GestureDetector detector;
    private ViewerBookGestureListener gestureListener;
    /** Set when a view inside (a link or media box) has taken the touch for itself. */
    private boolean claimed;
    private BookState bookState;

    public ViewerBookGestureDetectorView(Context context) {
        this(context, null);
    }

    public ViewerBookGestureDetectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewerBookGestureDetectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Decided on the up, after the down reached the views inside and any of them could
                // claim it.
                if (!claimed) {
                    onTap(e);
                }
                return true;
            }
        });
    }

    public void setBookState(BookState bookState) {
        this.bookState = bookState;
    }

    public void setViewerBookGestureListener(ViewerBookGestureListener listener) {
        this.gestureListener = listener;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Or-ed in so a later release within the same gesture does not undo a claim; only a new
        // down clears it. ViewGroup passes this request up, so claims from nested boxes arrive
        // here.
        claimed |= disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Cleared before the children see the down, so a claim made during it counts.
            claimed = false;
        }
        detector.onTouchEvent(event);
        super.dispatchTouchEvent(event);
        // Always true, so the rest of the gesture comes here even when no child takes the down.
        return true;
    }

    private void onTap(MotionEvent e) {
        if (gestureListener == null || onToolBar(e)) {
            return;
        }
        float third = getWidth() / 3f;
        // While the tool bar is open, any tap just closes it.
        if (bookState != null && bookState.isMenuOpen || e.getX() >= third && e.getX() <= 2 * third) {
            gestureListener.onCenterTap();
        } else if (e.getX() < third) {
            gestureListener.onPreviousPage();
        } else {
            gestureListener.onNextPage();
        }
    }

    private boolean onToolBar(MotionEvent e) {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof ViewerListener)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        int[] bounds = context instanceof ViewerListener ? ((ViewerListener) context).getToolBarBounds() : null;
        // Bounds are left, top, right, bottom in screen pixels, hence the raw coordinates; an
        // array of any other length counts as off the bar.
        return bounds != null && bounds.length == 4
                && e.getRawX() >= bounds[0] && e.getRawX() <= bounds[2]
                && e.getRawY() >= bounds[1] && e.getRawY() <= bounds[3];
    }
}
