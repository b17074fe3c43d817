package com.bravano.vvportal.reader.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bravano.vvportal.activity.ViewerBaseActivity;
import com.bravano.vvportal.reader.core.media.model.PageInfoExtra;
import com.bravano.vvportal.reader.core.menu.MenuPanelFragment;
import com.bravano.vvportal.reader.core.state.BookState;
import com.bravano.vvportal.reader.listener.ViewerListener;
import com.bravano.vvportal.viewer.pdf.mediacontroll.ui.PageBox;
import com.bravano.vvportal.viewer.pdf.turning.ViewerBookGestureDetectorView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import cn.touchv.app.R;
import standin.page.PageView;

/**
 * The book's pages side by side in a ViewPager, one page view each (pages numbered from 0, one
 * page on screen at a time); a swipe or a side tap turns the page, and the new page is written to
 * the book state and reported to the viewer.
 */
public class LeftRightTurningFragment extends Fragment {

    /** A page whose media is to play, as the viewer names it to the media notifier. */
    public static class PageInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public int pageNo;
        public int mediaId;
    }

    /** Passes media news for a page on to the page views. */
    public class MediaNotifier {
        /** The page's media changed: redraw it. */
        public void notifyPage(int page) {
            refreshPage(page);
        }

        /** Media (toPlay) is to play with the given page on screen: show that page. */
        public void notifyPlay(int page, PageInfo toPlay) {
            if (page != currentPage()) {
                jumpToPage(page);
            }
        }
    }

    public MediaNotifier mediaNotifier = new MediaNotifier();

    private final Map<Integer, PageBox> pageBoxes = new HashMap<>();
    private BookState bookState;
    private ViewerListener viewerListener;
    private ViewPager pager;
    private PagesAdapter adapter;
    private int playMode = 1;
    private boolean playing;

    private final ViewerBookGestureDetectorView.ViewerBookGestureListener gestureListener =
            new ViewerBookGestureDetectorView.ViewerBookGestureListener() {
                @Override
                public void onPreviousPage() {
                    jumpToPage(currentPage() - 1);
                }

                @Override
                public void onNextPage() {
                    goToNextPage();
                }

                @Override
                public void onCenterTap() {
                    if (getActivity() instanceof MenuPanelFragment.Listener) {
                        ((MenuPanelFragment.Listener) getActivity()).onShowMenu();
                    }
                }
            };

    public static LeftRightTurningFragment newInstance() {
        return new LeftRightTurningFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (bookState == null && context instanceof ViewerBaseActivity) {
            bookState = ((ViewerBaseActivity) context).getBookState();
        }
        if (viewerListener == null && context instanceof ViewerListener) {
            viewerListener = (ViewerListener) context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.viewer_left_right_turning, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pager = view.findViewById(R.id.viewer_pager);
        adapter = new PagesAdapter();
        pager.setAdapter(adapter);
        pager.setCurrentItem(currentPage(), false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onTurned(position);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        pager = null;
        adapter = null;
    }

    public void setViewerListener(ViewerListener listener) {
        this.viewerListener = listener;
    }

    public void setBookState(BookState bookState, boolean refresh) {
        this.bookState = bookState;
        if (refresh) {
            refreshPageUi();
        }
    }

    public ViewerBookGestureDetectorView.ViewerBookGestureListener getGestureListener() {
        return gestureListener;
    }

    /** Builds the pages again and shows the book state's current page. */
    public void resetViewer() {
        if (pager != null) {
            adapter = new PagesAdapter();
            pager.setAdapter(adapter);
            pager.setCurrentItem(currentPage(), false);
        }
    }

    /** The readable page count may have changed: rebuild the pages. */
    public void refreshTurning() {
        resetViewer();
    }

    /** Redraws every page (the count may have changed, as after the load) and shows the current page. */
    public void refreshPageUi() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            pager.setCurrentItem(currentPage(), false);
        }
    }

    /** Redraws one page, if it is built. */
    public void refreshPage(int page) {
        FrameLayout frame = pager != null ? pager.findViewWithTag(page) : null;
        if (frame != null && bookState != null) {
            ((PageView) frame.getChildAt(0)).setPage(bookState.getPage(page));
        }
    }

    public void onZipDownloaded(int page) {
        refreshPageUi();
    }

    public void onImageDownloaded(int page, int mediaId) {
        refreshPage(page);
    }

    public void onPageChanged(int page) {
        jumpToPage(page);
    }

    public void jumpToPage(int page) {
        if (page < 0 || page >= shownPageCount(bookState)) {
            return;
        }
        if (pager != null) {
            pager.setCurrentItem(page, false);
        } else if (bookState != null) {
            bookState.currentPage = page;
        }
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
        jumpToPage(pageIndex);
    }

    /** The marker box for a page's media, put onto the page when it is built. */
    public PageBox getPageBox(com.bravano.vvportal.reader.core.media.model.PageInfo pageInfo) {
        if (pageInfo == null || getContext() == null) {
            return null;
        }
        PageBox box = pageBoxes.get(pageInfo.pageNo);
        if (box == null) {
            box = new PageBox(getContext());
            pageBoxes.put(pageInfo.pageNo, box);
        }
        box.setPageInfo(pageInfo);
        FrameLayout frame = pager != null ? pager.findViewWithTag(pageInfo.pageNo) : null;
        if (frame != null) {
            box.attachTo(frame);
        }
        return box;
    }

    /** Pages show at once, so no audio waits for a page to appear. */
    public boolean hasPendingAudio() {
        return false;
    }

    public void bindMedia(com.bravano.vvportal.reader.core.media.model.PageInfo pageInfo) {
        getPageBox(pageInfo);
    }

    public void onMediaStateChanged(com.bravano.vvportal.reader.core.media.model.PageInfo pageInfo,
                                    boolean isPlaying, PageInfoExtra extra) {
        playing = isPlaying;
        int page = isPlaying && pageInfo != null ? pageInfo.pageNo : -1;
        for (Map.Entry<Integer, PageBox> entry : pageBoxes.entrySet()) {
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
        if (playing) {
            viewerListener.pauseMedia();
        } else if (viewerListener.getCurrentMedia() != null) {
            viewerListener.onPlayMedia(viewerListener.getCurrentMedia());
        }
    }

    private void onTurned(int page) {
        if (bookState == null) {
            return;
        }
        bookState.currentPage = page;
        // One page is on screen, so it is also the "second" page of the spread.
        bookState.secondPage = page;
        if (viewerListener != null) {
            HashSet<Integer> load = new HashSet<>();
            load.add(page);
            ArrayList<Integer> play = new ArrayList<>();
            play.add(page);
            viewerListener.onTurningChanged();
            viewerListener.loadPageMedia(load, play);
        }
    }

    private int currentPage() {
        return bookState != null ? Math.max(0, bookState.currentPage) : 0;
    }

    /** Pages that can be shown: all of them, or those before readablePageCount while on trial. */
    static int shownPageCount(BookState state) {
        if (state == null) {
            return 0;
        }
        return state.isTrial ? Math.min(state.readablePageCount, state.pageCount) : state.pageCount;
    }

    /** One page view per page, each in a frame tagged with its page number. */
    private class PagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return shownPageCount(bookState);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            int page = position;
            FrameLayout frame = new FrameLayout(container.getContext());
            frame.setTag(page);
            PageView pageView = new PageView(container.getContext());
            pageView.setPage(bookState.getPage(page));
            frame.addView(pageView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            PageBox box = pageBoxes.get(page);
            if (box != null) {
                box.attachTo(frame);
            }
            container.addView(frame);
            return frame;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }
}
