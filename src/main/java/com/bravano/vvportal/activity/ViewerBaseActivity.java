package com.bravano.vvportal.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.browser.PureWebActivity;
import com.bravano.vvportal.cache.BookShelfCache;
import com.bravano.vvportal.database.access.session.DatabaseManager;
import com.bravano.vvportal.database.access.session.DatabaseSession;
import com.bravano.vvportal.database.dao.session.LessonDao;
import com.bravano.vvportal.datasource.bean.BaseItem;
import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.epubx.activity.model.EpubxItem;
import com.bravano.vvportal.event.RecordPairHolder;
import com.bravano.vvportal.reader.core.LoadBookTask;
import com.bravano.vvportal.reader.core.LoadingFragment;
import com.bravano.vvportal.reader.core.media.model.PageInfo;
import com.bravano.vvportal.reader.core.state.BookState;
import com.bravano.vvportal.record.Record;
import com.bravano.vvportal.record.RecordEvent;
import com.bravano.vvportal.service.download.BookDownloadManager;
import com.bravano.vvportal.viewer.questionbank.event.QuestionClickEvent;
import com.bravano.vvportal.viewer.questionbank.model.bean.QuestionInfo;
import com.bravano.vvportal.viewer.video.view.FullScreenVideoView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Base of the book viewers: loads the open book (LoadBookTask, under a loading screen), reloads it
 * when its download finishes, limits a paid book not bought to its trial pages, and opens the links
 * of its pages. The viewer keeps the book's state and gives it through getBookState().
 */
public abstract class ViewerBaseActivity extends HostActivity {
    private static final String TAG_LOADING = "tag_frag_viewer_loading";

    /** The containers of the viewer's panels and of what covers the whole screen (the loading screen). */
    public int fragmentContainerId;
    public int fullscreenContainerId;
    public int currentItemId;
    public String currentItemIdentifier;
    /** Set while the member has locked the screen's rotation. */
    public boolean orientationLocked;
    protected LoadBookTask loadBookTask;

    /** The video link left last in the full-screen player, with its play state and position. */
    private int videoLinkId = -1;
    private int videoPlayState;
    private int videoPosition;

    private final BroadcastReceiver videoExitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Kept so that reopening the same link resumes where the player stopped.
            videoLinkId = intent.getIntExtra("KEY_MEDIA_LINK_ID", -1);
            videoPlayState = intent.getIntExtra("KEY_MEDIA_PLAY_STATE", 2);
            videoPosition = intent.getIntExtra("KEY_MEDIA_PLAY_POSITION", 0);
        }
    };

    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A load under way waits for its own download.
            boolean loading = loadBookTask != null && loadBookTask.getStatus() != AsyncTask.Status.FINISHED;
            // Only status 3 reloads, and as type 1, a book.
            if (intent.getIntExtra(BookDownloadManager.EXTRA_STATUS, 0) == 3 && !loading) {
                checkDownloadAndLoad(intent.getIntExtra(BookDownloadManager.EXTRA_BOOK_ID, 0), 1);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContainerIds();
        if (savedInstanceState != null) {
            // The load under a restored loading screen ended with the screen before.
            dismissLoading();
        }
        // Registered in onCreate and unregistered in onDestroy; the two must stay paired.
        BookShelfCache.registerReceiver(downloadReceiver, new IntentFilter(BookDownloadManager.ACTION_DOWNLOAD_STATE));
        BookShelfCache.registerReceiver(videoExitReceiver,
                new IntentFilter("com.bravano.vvportal.viewer.exist.fullscreen.video"));
    }

    @Override
    protected void onDestroy() {
        BookShelfCache.unregisterReceiver(downloadReceiver);
        BookShelfCache.unregisterReceiver(videoExitReceiver);
        super.onDestroy();
    }

    /** Sets fragmentContainerId and fullscreenContainerId. */
    protected abstract void initContainerIds();

    /** The state of the open book, which LoadBookTask fills. */
    public abstract BookState getBookState();

    /** The video view of the media service, which the full-screen player borrows. */
    public abstract FullScreenVideoView getVideoView();

    public abstract void setVideoView(FullScreenVideoView videoView);

    /** Opens the book at initialPage and starts loading it. */
    protected void initBook(BaseItem book, int initialPage) {
        currentItemId = book.id;
        currentItemIdentifier = book.identifier;
        // Set before the load starts, since the load reads it.
        getBookState().currentPage = initialPage;
        loadBookAsync();
    }

    /** Starts loading the book (loadBookTask). */
    protected void loadBookAsync() {
    }

    /** A download of the item (type 1 a book, 2 a series) has finished: reloads the book if it is it. */
    protected void checkDownloadAndLoad(int itemId, int type) {
    }

    /** The book is loaded (a null item when it could not be had); called by LoadBookTask. */
    public void onBookLoaded(BaseItem baseItem, int type, boolean isOfficial, HashMap<Integer, Boolean> encryptHashMap,
                             HashMap<String, QuestionInfo> questionInfoHashMap, List<EpubxItem> epubxList,
                             List<Integer> altPageList) {
        dismissLoading();
    }

    /** The loading screen, shown now if it is not shown yet. */
    protected LoadingFragment getLoadingFragment() {
        FragmentManager manager = getSupportFragmentManager();
        LoadingFragment fragment = (LoadingFragment) manager.findFragmentByTag(TAG_LOADING);
        if (fragment == null) {
            fragment = new LoadingFragment();
            // Committed now, so a second call finds it by tag and returns the same fragment. State
            // loss is allowed because this may run after the state is saved.
            manager.beginTransaction().add(fullscreenContainerId, fragment, TAG_LOADING).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    protected void dismissLoading() {
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(TAG_LOADING);
        // A destroyed manager cannot commit, so the loading screen is left to go with the screen.
        if (fragment != null && !manager.isDestroyed()) {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * The trial gate: a paid book (charge type 3) that the member has not bought can be read up to
     * its trial page count; any other book is read whole.
     */
    protected void applyTrialState(BookState state) {
        state.isTrial = state.book.chargeType == 3 && !state.book.isPurchased();
        // A book that is not a BookItem has no trial pages, so as a trial it can be read for 0
        // pages.
        int trialPages = state.book instanceof BookItem ? ((BookItem) state.book).trialPage : 0;
        // For example, a trial of 10 pages in a 40-page book reads 10; a trial of 50 pages reads
        // 40.
        state.readablePageCount = state.isTrial ? Math.min(trialPages, state.pageCount) : state.pageCount;
    }

    /**
     * Pulled reading records: the book opens next where its newest record says the member stopped
     * (its info, a page number). Runs on the thread that posted them.
     */
    protected void applyPulledRecord(RecordPairHolder pair, BookState state) {
        Record newest = null;
        // Null records leave the state as it is.
        for (int i = 0; pair.records != null && i < pair.records.size(); i++) {
            Record record = pair.records.get(i);
            // Only records of this book count. On equal read times the first one found is kept.
            if (record.bookId == state.bookId && (newest == null || record.readTime > newest.readTime)) {
                newest = record;
            }
        }
        // Only info made of digits is taken as a page; any other leaves initialPage as it is.
        if (newest != null && newest.info != null && newest.info.matches("\\d+")) {
            state.initialPage = Integer.parseInt(newest.info);
        }
    }

    /**
     * Opens a link of the page: the one at linkIndex, or with linkIndex -1 the one at rect. A question
     * link posts its question, which the reader opens in the question paper.
     */
    public void openLinkArea(String rect, int pageIndex, int linkIndex) {
        PageInfo page = getBookState().getPage(pageIndex);
        // An unknown page, or one without links, does nothing.
        for (int i = 0; page != null && i < page.links.size(); i++) {
            PageInfo.Link link = page.links.get(i);
            // && binds first: either the link at linkIndex, or, with a negative linkIndex, the
            // first link whose rect matches. Only one link is opened.
            if (i == linkIndex || linkIndex < 0 && link.rect.equals(rect)) {
                if (link.question != null) {
                    HashMap<String, QuestionInfo> questions = getBookState().questionInfoMap;
                    // A question missing from the map does nothing.
                    if (questions != null && questions.containsKey(link.question)) {
                        EventBus.getDefault().post(new QuestionClickEvent(questions.get(link.question), getBookState()));
                    }
                } else if (URLUtil.isNetworkUrl(link.target) || TextUtils.isEmpty(link.target)) {
                    openPageLink(link.target);
                } else {
                    // Any other target is a file path within the book.
                    openVideoLink(link);
                }
                return;
            }
        }
    }

    /**
     * Opens a link to a video file of the book in the full-screen player, in the media service's
     * video view, where it was left: streamed from the server, or played from the book's folder once
     * its download is kept there (the player's download keeps it as one of the book's lessons).
     */
    protected void openVideoLink(PageInfo.Link link) {
        if (getVideoView() == null) {
            // Built on the application context, so the view can outlive this screen.
            setVideoView(new FullScreenVideoView(getApplicationContext()));
        }
        int bookId = getBookState().bookId;
        // For example, book 12 with target a.mp4 streams from baseUrl + "/books/12/a.mp4".
        String base = BaseApplication.instance.config.baseUrl + "/books/" + bookId + "/";
        File dir = BookDownloadManager.bookDir(bookId);
        Intent intent = new Intent(this, PDFVideoActivity.class).putExtra("KEY_BOOK_ID", bookId)
                .putExtra("KEY_MEDIA_ID", link.id).putExtra("KEY_LINK_ID", link.id)
                .putExtra("KEY_VIDEO_NTE_PATH", base + link.target)
                .putExtra("KEY_VIDEO_LOCAL_PATH", new File(dir, link.target).getPath())
                .putExtra("KEY_PDF_VIDEO_ZOOM", true);
        if (!TextUtils.isEmpty(link.poster)) {
            intent.putExtra("KEY_IMAGE_URL", base + link.poster)
                    .putExtra("KEY_IMAGE_LOCAL_PATH", new File(dir, link.poster).getPath());
        }
        if (!TextUtils.isEmpty(link.subtitle)) {
            intent.putExtra("KEY_HAS_SUBTITLE", 1).putExtra("KEY_SUBTITLE_URL", base + link.subtitle);
        }
        // The play state and position are passed only when the player is reopened on the same
        // link.
        if (link.id == videoLinkId) {
            intent.putExtra("KEY_PLAY_STATE", videoPlayState).putExtra("KEY_CURRENT_MEDIA_POSITION", videoPosition);
        }
        // The lesson is saved on a worker thread; the player is started without waiting for it.
        BaseApplication.instance.executor.execute(() -> {
            DatabaseSession session = DatabaseManager.getInstance().openSession();
            try {
                LessonDao.getInstance().saveLesson(session, bookId, link.id, base + link.target);
            } finally {
                DatabaseManager.getInstance().closeSession();
            }
        });
        startActivity(intent);
    }

    /** Opens a web link in the web page screen; other links do nothing. */
    public void openPageLink(String link) {
        if (URLUtil.isNetworkUrl(link)) {
            PureWebActivity.start(this, link, null);
        }
    }

    /** Stops the load and reports the book read, as the viewer closes. */
    protected void releaseViewer() {
        if (loadBookTask != null) {
            // May interrupt the load while it is running.
            loadBookTask.cancel(true);
        }
        dismissLoading();
        reportBookStats();
    }

    protected void clearViewerState() {
        loadBookTask = null;
        currentItemId = 0;
        currentItemIdentifier = null;
        orientationLocked = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecordEvent(RecordEvent event) {
        onReadingPage(event);
    }

    /** A reading record was picked: goes to its position. */
    protected void onReadingPage(RecordEvent event) {
    }

    /** The reader is asked to close what it has open over the page. */
    protected void onReaderClose() {
    }

    protected void reportPageStats() {
    }

    protected void reportBookStats() {
    }

    /** Gives the media service the pages to load and play. */
    protected void updatePageSet() {
    }
}
