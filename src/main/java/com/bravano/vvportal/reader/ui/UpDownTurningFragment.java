package com.bravano.vvportal.reader.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.reader.core.media.model.PageInfo;
import com.bravano.vvportal.reader.core.media.model.PageInfoExtra;
import com.bravano.vvportal.viewer.pdf.turning.TurningEvent;

import java.util.ArrayList;
import java.util.HashSet;

import cn.touchv.app.R;
import standin.page.PageView;

/**
 * The book's pages one under the other in a vertical RecyclerView (pages numbered from 0), each
 * a page view with a line telling whether its media loads or plays; when scrolling stops, the top
 * page becomes the current page and is reported to the viewer.
 */
public class UpDownTurningFragment extends TurningFragment {

    public PageAdapter pageAdapter;

    private RecyclerView pageList;
    private LinearLayoutManager layoutManager;

    public static UpDownTurningFragment newInstance() {
        return new UpDownTurningFragment();
    }

    @Override
    protected View pagesView() {
        return pageList;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.viewer_up_down_turning, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pageList = view.findViewById(R.id.viewer_page_list);
        layoutManager = new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false);
        pageList.setLayoutManager(layoutManager);
        pageAdapter = new PageAdapter();
        pageList.setAdapter(pageAdapter);
        // Scrolled before the scroll listener is added, so the opening page is not reported.
        layoutManager.scrollToPositionWithOffset(currentPage(), 0);
        pageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // The first visible row is the top page, even if only part of it shows.
                int position = layoutManager.findFirstVisibleItemPosition();
                // Acts only when scrolling stops. A new top page counts as a turn; the same top
                // page still reports the pages now on screen.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && position != RecyclerView.NO_POSITION
                        && position != currentPage()) {
                    onTurned(position);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE && viewerListener != null) {
                    viewerListener.onPageSetChanged(getLoadPageSet());
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without a view the refresh methods do nothing; jumpToPage still writes and reports the
        // page.
        pageList = null;
        layoutManager = null;
    }

    /** Builds the pages again and shows the book state's current page. */
    public void resetViewer() {
        if (pageList != null) {
            pageAdapter = new PageAdapter();
            pageList.setAdapter(pageAdapter);
            // A fresh adapter builds every row again, and its playing and loading marks start at
            // -1.
            layoutManager.scrollToPositionWithOffset(currentPage(), 0);
        }
    }

    /** The readable page count may have changed: rebuild the pages. */
    public void refreshTurning() {
        resetViewer();
    }

    /** Redraws every page (the count may have changed, as after the load) and shows the current page. */
    public void refreshPageUi() {
        if (pageAdapter != null && layoutManager != null) {
            pageAdapter.notifyDataSetChanged();
            layoutManager.scrollToPositionWithOffset(currentPage(), 0);
        }
    }

    public void onPdfDownloaded(int page) {
        // Pages past the shown count, such as those beyond the trial limit, are ignored.
        if (pageAdapter != null && page >= 0 && page < pageAdapter.getItemCount()) {
            pageAdapter.notifyItemChanged(page);
        }
    }

    public void onZipDownloaded(int page) {
        refreshPageUi();
    }

    public void onImageDownloaded(int page, int mediaId) {
        onPdfDownloaded(page);
    }

    @Override
    public void jumpToPage(int page) {
        // Pages outside the shown count are ignored.
        if (!isPageTurnable(page)) {
            return;
        }
        if (layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(page, 0);
        }
        // Reported even when no list is laid out.
        onTurned(page);
    }

    public boolean isPageTurnable(int page) {
        return page >= 0 && page < shownPageCount(bookState);
    }

    /** The pages on screen (the current page when none is laid out yet). */
    public HashSet<Integer> getLoadPageSet() {
        HashSet<Integer> pages = new HashSet<>();
        if (layoutManager != null) {
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            // A first position of NO_POSITION (-1) means nothing is laid out, so the loop is
            // skipped. First 3 and last 5 give {3, 4, 5}.
            for (int position = first; first != RecyclerView.NO_POSITION && position <= last; position++) {
                pages.add(position);
            }
        }
        if (pages.isEmpty()) {
            pages.add(currentPage());
        }
        return pages;
    }

    public void bindMedia(PageInfo pageInfo) {
        getPageBox(pageInfo);
        // Media bound for the page marked as loading ends that mark.
        if (pageAdapter != null && pageInfo != null && pageAdapter.loadingPage == pageInfo.pageNo) {
            pageAdapter.onPageMediaLoading(-1);
        }
    }

    @Override
    public void onMediaStateChanged(PageInfo pageInfo, boolean isPlaying, PageInfoExtra extra) {
        super.onMediaStateChanged(pageInfo, isPlaying, extra);
        if (pageAdapter != null) {
            pageAdapter.setPlayingPage(isPlaying && pageInfo != null ? pageInfo.pageNo : -1);
        }
    }

    /** In play mode 2 a finished page's media turns on to the next page. */
    public void onMediaFinished() {
        // At the last shown page jumpToPage ignores the next page, so playing on stops there.
        if (playMode == 2) {
            goToNextPage();
        }
    }

    private void onTurned(int page) {
        if (bookState == null) {
            return;
        }
        bookState.currentPage = page;
        if (viewerListener != null) {
            ArrayList<Integer> play = new ArrayList<>();
            play.add(page);
            viewerListener.onTurningChanged();
            // Loads every page on screen but plays only the page turned to.
            viewerListener.loadPageMedia(getLoadPageSet(), play);
        }
    }

    /** The page rows; also takes the viewer's page notifications. */
    public class PageAdapter extends RecyclerView.Adapter<PageAdapter.PageHolder> {

        /**
         * -1 means no page.
         */
        int playingPage = -1;
        int loadingPage = -1;

        /** Scrolls to a page. */
        public void onPageJump(int page) {
            // jumpToPage ignores pages out of range.
            jumpToPage(page);
        }

        public void onTurnEvent(TurningEvent event) {
            if (event != null) {
                jumpToPage(event.page);
            }
        }

        /** The page the viewer reads now becomes the book's current page (no scrolling). */
        public void setReadingPage(int page) {
            // Only the state changes: there is no scroll and no report.
            if (bookState != null && page >= 0) {
                bookState.currentPage = page;
            }
        }

        public void setPlayingPage(int page) {
            int old = playingPage;
            playingPage = page;
            // Both the old and the new row are redrawn; -1 is skipped.
            changed(old);
            changed(page);
        }

        /** Marks a page whose media is being loaded (-1 for none). */
        public void onPageMediaLoading(int page) {
            int old = loadingPage;
            loadingPage = page;
            changed(old);
            changed(page);
        }

        private void changed(int page) {
            if (page >= 0 && page < getItemCount()) {
                notifyItemChanged(page);
            }
        }

        @Override
        public int getItemCount() {
            return shownPageCount(bookState);
        }

        @NonNull
        @Override
        public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewer_item_page, parent, false);
            return new PageHolder(item);
        }

        @Override
        public void onBindViewHolder(@NonNull PageHolder holder, int position) {
            int page = position;
            // Tagged with the boxed page number, so getPageBox finds the frame by it.
            holder.frame.setTag(page);
            holder.pageView.setPage(bookState.getPage(page));
            attachBoxes(holder.frame, page);
            if (page == playingPage) {
                holder.state.setText(R.string.viewer_page_playing);
            } else if (page == loadingPage) {
                holder.state.setText(R.string.viewer_page_media_loading);
            } else {
                // setText(null) leaves an empty text, so the line below hides.
                holder.state.setText(null);
            }
            holder.state.setVisibility(holder.state.getText().length() > 0 ? View.VISIBLE : View.GONE);
            // A page with media coming into view asks for it, once the list is laid out (the request
            // marks the page as loading).
            PageInfo pageInfo = bookState.getPage(page);
            if (pageInfo != null && !pageInfo.media.isEmpty() && viewerListener != null) {
                holder.itemView.post(() -> viewerListener.onMediaPageRequest(pageInfo));
            }
        }

        /** A page leaving the screen stops its media. */
        @Override
        public void onViewRecycled(@NonNull PageHolder holder) {
            // The page view's page may be null (before the load); then nothing is stopped.
            PageInfo pageInfo = holder.pageView.getPage();
            if (pageInfo != null && viewerListener != null) {
                viewerListener.onStopMedia(pageInfo);
            }
        }

        /** A page frame with its page view and its media state line. */
        class PageHolder extends RecyclerView.ViewHolder {
            final FrameLayout frame;
            final PageView pageView;
            final TextView state;

            PageHolder(View item) {
                super(item);
                frame = item.findViewById(R.id.viewer_page_frame);
                state = item.findViewById(R.id.viewer_page_state);
                pageView = new PageView(item.getContext());
                // Index 0 keeps the page view first, under the link and media boxes, as
                // attachBoxes expects.
                frame.addView(pageView, 0, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }
}
