package com.bravano.vvportal.reader.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bravano.vvportal.activity.ViewerBaseActivity;
import com.bravano.vvportal.reader.core.media.model.PageInfo;
import com.bravano.vvportal.reader.core.media.model.PageInfoExtra;
import com.bravano.vvportal.reader.core.menu.MenuPanelFragment;
import com.bravano.vvportal.reader.core.state.BookState;
import com.bravano.vvportal.reader.listener.ViewerListener;
import com.bravano.vvportal.viewer.pdf.mediacontroll.ui.PageBox;
import com.bravano.vvportal.viewer.pdf.mediacontroll.ui.PageLinkBox;
import com.bravano.vvportal.viewer.pdf.turning.ViewerBookGestureDetectorView;

import java.util.HashMap;
import java.util.Map;

/**
 * What the two page viewers share: the book state and viewer they work for, the gestures that
 * turn pages, play mode, and the media boxes put onto the pages (pages numbered from 0).
 */
public abstract class TurningFragment extends Fragment {
    /**
     * Keyed by page number. A box is made once per page and put back onto any frame later built
     * for that page.
     */
    protected final Map<Integer, PageBox> pageBoxes = new HashMap<>();
    protected BookState bookState;
    protected ViewerListener viewerListener;
    /**
     * 1 turns by hand; 2 plays on page after page.
     */
    protected int playMode = 1;
    protected boolean playing;

    private final ViewerBookGestureDetectorView.ViewerBookGestureListener gestureListener =
            new ViewerBookGestureDetectorView.ViewerBookGestureListener() {
                @Override
                public void onPreviousPage() {
                    // At page 0 this asks for page -1; jumpToPage ignores pages out of range.
                    turnTo(currentPage() - 1);
                }

                @Override
                public void onNextPage() {
                    turnTo(currentPage() + 1);
                }

                @Override
                public void onCenterTap() {
                    if (getActivity() instanceof MenuPanelFragment.Listener) {
                        ((MenuPanelFragment.Listener) getActivity()).onShowMenu();
                    }
                }
            };

    /** A turn the member makes: through the viewer, when it lets the page be turned to. */
    private void turnTo(int page) {
        // Without a viewer the page is shown here. With one, the page only goes to the viewer's
        // onPageChanged, and only if it may be turned to.
        if (viewerListener == null) {
            jumpToPage(page);
        } else if (viewerListener.isPageTurnable(page)) {
            viewerListener.onPageChanged(page);
        }
    }

    /** Shows the page (when it can be shown) and reports the turn. */
    public abstract void jumpToPage(int page);

    /** The view holding the page frames, each tagged with its page number; null without a view. */
    protected abstract View pagesView();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A book state or viewer set before attaching is kept over the activity's.
        if (bookState == null && context instanceof ViewerBaseActivity) {
            bookState = ((ViewerBaseActivity) context).getBookState();
        }
        if (viewerListener == null && context instanceof ViewerListener) {
            viewerListener = (ViewerListener) context;
        }
    }

    public void setViewerListener(ViewerListener listener) {
        this.viewerListener = listener;
    }

    public ViewerBookGestureDetectorView.ViewerBookGestureListener getGestureListener() {
        return gestureListener;
    }

    public void onPageChanged(int page) {
        jumpToPage(page);
    }

    public void goToNextPage() {
        jumpToPage(currentPage() + 1);
    }

    /** Stops turning on by itself: back to manual turning. */
    public void stopTurning() {
        playMode = 1;
    }

    /** 1 turns by hand, 2 plays on page after page. */
    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    /** Jumps to the page a link was shown on. */
    public void showLink(int pageIndex, int linkId, int linkType) {
        // The link id and type are not used here.
        jumpToPage(pageIndex);
    }

    /** The marker box for a page's media, put onto the page when it is on screen. */
    public PageBox getPageBox(PageInfo pageInfo) {
        // There is no box before the fragment is attached.
        if (pageInfo == null || getContext() == null) {
            return null;
        }
        PageBox box = pageBoxes.get(pageInfo.pageNo);
        if (box == null) {
            box = new PageBox(getContext());
            pageBoxes.put(pageInfo.pageNo, box);
        }
        box.setPageInfo(pageInfo);
        View pages = pagesView();
        // If the frame is not built yet, attachBoxes puts the box on when the page's frame is
        // built.
        FrameLayout frame = pages != null ? pages.findViewWithTag(pageInfo.pageNo) : null;
        if (frame != null) {
            box.attachTo(frame);
        }
        return box;
    }

    /**
     * Puts the page's link areas (on the page view, the frame's first child) and its media box (when
     * it has one) onto its frame, in place of those of the page the frame showed before.
     */
    protected void attachBoxes(FrameLayout frame, int page) {
        // Runs backwards, so removing a view does not shift those still to be checked.
        for (int i = frame.getChildCount() - 1; i >= 0; i--) {
            if (frame.getChildAt(i) instanceof PageLinkBox || frame.getChildAt(i) instanceof PageBox) {
                frame.removeViewAt(i);
            }
        }
        // Needs a book state; both page adapters call this without checking for one.
        PageInfo pageInfo = bookState.getPage(page);
        for (int i = 0; pageInfo != null && i < pageInfo.links.size(); i++) {
            PageLinkBox box = new PageLinkBox(frame.getContext());
            box.setPageInfo(pageInfo);
            box.setLinkIndex(i);
            box.setArea(pageInfo.links.get(i).rect);
            // The page view must be child 0 and, by this cast, an ImageView.
            box.setPageView((ImageView) frame.getChildAt(0));
            frame.addView(box, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        PageBox box = pageBoxes.get(page);
        if (box != null) {
            box.attachTo(frame);
        }
    }

    /** Pages show at once, so no audio waits for a page to appear. */
    public boolean hasPendingAudio() {
        return false;
    }

    /** Marks the box of the page whose media plays. */
    public void onMediaStateChanged(PageInfo pageInfo, boolean isPlaying, PageInfoExtra extra) {
        playing = isPlaying;
        // -1 matches no page, so pausing, stopping or a null page unmarks every box.
        int page = isPlaying && pageInfo != null ? pageInfo.pageNo : -1;
        for (Map.Entry<Integer, PageBox> entry : pageBoxes.entrySet()) {
            // page is an int, so the key is unboxed and compared by value.
            entry.getValue().setPlaying(entry.getKey() == page);
        }
    }

    public void stopAudio() {
        onMediaStateChanged(null, false, null);
    }

    /** Pauses the media that plays, or plays the current media. */
    public void togglePlay() {
        if (viewerListener == null) {
            return;
        }
        // playing is as last set by onMediaStateChanged.
        if (playing) {
            viewerListener.pauseMedia();
        } else if (viewerListener.getCurrentMedia() != null) {
            viewerListener.onPlayMedia(viewerListener.getCurrentMedia());
        }
    }

    protected int currentPage() {
        // A negative current page is read as 0.
        return bookState != null ? Math.max(0, bookState.currentPage) : 0;
    }

    /** Pages that can be shown: all of them, or those before readablePageCount while on trial. */
    static int shownPageCount(BookState state) {
        if (state == null) {
            return 0;
        }
        // A trial with 5 readable of 20 gives 5; 30 readable of 20 gives 20.
        return state.isTrial ? Math.min(state.readablePageCount, state.pageCount) : state.pageCount;
    }
}
