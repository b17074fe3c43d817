package com.bravano.vvportal.reader.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bravano.vvportal.reader.core.state.BookState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

import cn.touchv.app.R;
import standin.page.PageView;

/**
 * The book's pages side by side in a ViewPager, one page view each (pages numbered from 0, one
 * page on screen at a time); a swipe or a side tap turns the page, and the new page is written to
 * the book state and reported to the viewer.
 */
public class LeftRightTurningFragment extends TurningFragment {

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

    private ViewPager pager;
    private PagesAdapter adapter;

    public static LeftRightTurningFragment newInstance() {
        return new LeftRightTurningFragment();
    }

    @Override
    protected View pagesView() {
        return pager;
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
        // Set before the change listener is added, so the opening page is not reported as a turn.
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
        // Without a view the refresh methods do nothing, and jumpToPage only writes the book
        // state.
        pager = null;
        adapter = null;
    }

    public void setBookState(BookState bookState, boolean refresh) {
        this.bookState = bookState;
        if (refresh) {
            refreshPageUi();
        }
    }

    /** Builds the pages again and shows the book state's current page. */
    public void resetViewer() {
        if (pager != null) {
            adapter = new PagesAdapter();
            // A fresh adapter builds every page frame again; the pager is then put back on the
            // book state's page.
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
            // getItemPosition returns POSITION_NONE, so this drops and rebuilds every built frame.
            pager.setCurrentItem(currentPage(), false);
        }
    }

    /** Redraws one page, if it is built. */
    public void refreshPage(int page) {
        // Frames are tagged with the boxed page number. Only built frames are found (the page on
        // screen and those kept beside it); other pages are drawn when they are built.
        FrameLayout frame = pager != null ? pager.findViewWithTag(page) : null;
        if (frame != null && bookState != null) {
            ((PageView) frame.getChildAt(0)).setPage(bookState.getPage(page));
            attachBoxes(frame, page);
        }
    }

    public void onZipDownloaded(int page) {
        refreshPageUi();
    }

    public void onImageDownloaded(int page, int mediaId) {
        refreshPage(page);
    }

    @Override
    public void jumpToPage(int page) {
        // Pages outside the shown count, such as those past the trial limit, are ignored.
        if (page < 0 || page >= shownPageCount(bookState)) {
            return;
        }
        if (pager != null) {
            pager.setCurrentItem(page, false);
        } else if (bookState != null) {
            bookState.currentPage = page;
        }
    }

    /**
     * The full name is needed because this class's nested PageInfo hides the model's PageInfo.
     */
    public void bindMedia(com.bravano.vvportal.reader.core.media.model.PageInfo pageInfo) {
        getPageBox(pageInfo);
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
            // With one page on screen, the page turned to is both the only page to load and the
            // one to play.
            load.add(page);
            ArrayList<Integer> play = new ArrayList<>();
            play.add(page);
            viewerListener.onTurningChanged();
            viewerListener.loadPageMedia(load, play);
        }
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
            // Before the load the page is null, and the page view gets null.
            pageView.setPage(bookState.getPage(page));
            frame.addView(pageView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            attachBoxes(frame, page);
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
            // This makes notifyDataSetChanged drop every frame, so a new page count or new page
            // data is drawn.
            return POSITION_NONE;
        }
    }
}
