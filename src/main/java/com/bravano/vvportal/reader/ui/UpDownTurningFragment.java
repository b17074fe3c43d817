package com.bravano.vvportal.reader.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.activity.ViewerBaseActivity;
import com.bravano.vvportal.reader.core.media.model.PageInfo;
import com.bravano.vvportal.reader.core.media.model.PageInfoExtra;
import com.bravano.vvportal.reader.core.menu.MenuPanelFragment;
import com.bravano.vvportal.reader.core.state.BookState;
import com.bravano.vvportal.reader.listener.ViewerListener;
import com.bravano.vvportal.viewer.pdf.mediacontroll.ui.PageBox;
import com.bravano.vvportal.viewer.pdf.turning.TurningEvent;
import com.bravano.vvportal.viewer.pdf.turning.ViewerBookGestureDetectorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import cn.touchv.app.R;
import standin.page.PageView;

/**
 * The book's pages one under the other in a vertical RecyclerView (pages numbered from 0), each
 * a page view with a line telling whether its media loads or plays; when scrolling stops, the top
 * page becomes the current page and is reported to the viewer.
 */
public class UpDownTurningFragment extends Fragment {

    public PageAdapter pageAdapter;

    private final Map<Integer, PageBox> pageBoxes = new HashMap<>();
    private BookState bookState;
    private ViewerListener viewerListener;
    private RecyclerView pageList;
    private LinearLayoutManager layoutManager;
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

    public static UpDownTurningFragment newInstance() {
        return new UpDownTurningFragment();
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
        layoutManager.scrollToPositionWithOffset(currentPage(), 0);
        pageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                int position = layoutManager.findFirstVisibleItemPosition();
                if (newState == RecyclerView.SCROLL_STATE_IDLE && position != RecyclerView.NO_POSITION
                        && position != currentPage()) {
                    onTurned(position);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        pageList = null;
        layoutManager = null;
    }

    public void setViewerListener(ViewerListener listener) {
        this.viewerListener = listener;
    }

    public ViewerBookGestureDetectorView.ViewerBookGestureListener getGestureListener() {
        return gestureListener;
    }

    /** Builds the pages again and shows the book state's current page. */
    public void resetViewer() {
        if (pageList != null) {
            pageAdapter = new PageAdapter();
            pageList.setAdapter(pageAdapter);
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

    public void onPageChanged(int page) {
        jumpToPage(page);
    }

    public void jumpToPage(int page) {
        if (!isPageTurnable(page)) {
            return;
        }
        if (layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(page, 0);
        }
        onTurned(page);
    }

    public void goToNextPage() {
        jumpToPage(currentPage() + 1);
    }

    public boolean isPageTurnable(int page) {
        return page >= 0 && page < LeftRightTurningFragment.shownPageCount(bookState);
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

    /** The pages on screen (the current page when none is laid out yet). */
    public HashSet<Integer> getLoadPageSet() {
        HashSet<Integer> pages = new HashSet<>();
        if (layoutManager != null) {
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            for (int position = first; first != RecyclerView.NO_POSITION && position <= last; position++) {
                pages.add(position);
            }
        }
        if (pages.isEmpty()) {
            pages.add(currentPage());
        }
        return pages;
    }

    /** The marker box for a page's media, put onto the page when it is on screen. */
    public PageBox getPageBox(PageInfo pageInfo) {
        if (pageInfo == null || getContext() == null) {
            return null;
        }
        PageBox box = pageBoxes.get(pageInfo.pageNo);
        if (box == null) {
            box = new PageBox(getContext());
            pageBoxes.put(pageInfo.pageNo, box);
        }
        box.setPageInfo(pageInfo);
        FrameLayout frame = pageList != null ? pageList.findViewWithTag(pageInfo.pageNo) : null;
        if (frame != null) {
            box.attachTo(frame);
        }
        return box;
    }

    /** Pages show at once, so no audio waits for a page to appear. */
    public boolean hasPendingAudio() {
        return false;
    }

    public void bindMedia(PageInfo pageInfo) {
        getPageBox(pageInfo);
        if (pageAdapter != null && pageInfo != null && pageAdapter.loadingPage == pageInfo.pageNo) {
            pageAdapter.onPageMediaLoading(-1);
        }
    }

    public void onMediaStateChanged(PageInfo pageInfo, boolean isPlaying, PageInfoExtra extra) {
        playing = isPlaying;
        int page = isPlaying && pageInfo != null ? pageInfo.pageNo : -1;
        for (Map.Entry<Integer, PageBox> entry : pageBoxes.entrySet()) {
            entry.getValue().setPlaying(entry.getKey() == page);
        }
        if (pageAdapter != null) {
            pageAdapter.setPlayingPage(page);
        }
    }

    public void stopAudio() {
        onMediaStateChanged(null, false, null);
    }

    /** In play mode 2 a finished page's media turns on to the next page. */
    public void onMediaFinished() {
        if (playMode == 2) {
            goToNextPage();
        }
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
        if (viewerListener != null) {
            ArrayList<Integer> play = new ArrayList<>();
            play.add(page);
            viewerListener.onTurningChanged();
            viewerListener.loadPageMedia(getLoadPageSet(), play);
        }
    }

    private int currentPage() {
        return bookState != null ? Math.max(0, bookState.currentPage) : 0;
    }

    /** The page rows; also takes the viewer's page notifications. */
    public class PageAdapter extends RecyclerView.Adapter<PageAdapter.PageHolder> {

        int playingPage = -1;
        int loadingPage = -1;

        /** Scrolls to a page. */
        public void onPageJump(int page) {
            jumpToPage(page);
        }

        public void onTurnEvent(TurningEvent event) {
            if (event != null) {
                jumpToPage(event.page);
            }
        }

        /** The page the viewer reads now becomes the book's current page (no scrolling). */
        public void setReadingPage(int page) {
            if (bookState != null && page >= 0) {
                bookState.currentPage = page;
            }
        }

        public void setPlayingPage(int page) {
            int old = playingPage;
            playingPage = page;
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
            return LeftRightTurningFragment.shownPageCount(bookState);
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
            holder.frame.setTag(page);
            holder.pageView.setPage(bookState.getPage(page));
            for (int i = holder.frame.getChildCount() - 1; i >= 0; i--) {
                if (holder.frame.getChildAt(i) instanceof PageBox) {
                    holder.frame.removeViewAt(i);
                }
            }
            PageBox box = pageBoxes.get(page);
            if (box != null) {
                box.attachTo(holder.frame);
            }
            if (page == playingPage) {
                holder.state.setText(R.string.viewer_page_playing);
            } else if (page == loadingPage) {
                holder.state.setText(R.string.viewer_page_media_loading);
            } else {
                holder.state.setText(null);
            }
            holder.state.setVisibility(holder.state.getText().length() > 0 ? View.VISIBLE : View.GONE);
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
                frame.addView(pageView, 0, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }
}
