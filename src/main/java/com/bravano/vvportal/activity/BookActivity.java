/*
 * Runs the book reading screen. It shows one page-turning fragment, vertical on tablets when
 * bookState.isVerticalTurning is set and left-right otherwise, plus a toolbar fragment, and binds
 * to PDFMediaService for page media. Most calls from the menus, search, toolbar, event bus and the
 * service's callback are routed to whichever turning fragment is active. The shared BookState
 * comes from the static preloadedBookState or from the saved Bundle, and is handed to the gesture
 * view, the fragments and the service. onCreate must build the turning fragment before the gesture
 * listener is bound and before the service binds. Once connected, the service gets the callback,
 * the state and the page set, while load results arrive through onBookLoaded.
 */
package com.bravano.vvportal.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.touchv.app.R;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.util.AppSettings;
import com.bravano.vvportal.common.ItemTypeUtils;
import com.bravano.vvportal.datasource.bean.BaseItem;
import com.bravano.vvportal.device.DeviceInfo;
import com.bravano.vvportal.epubx.activity.fragment.ShowAltFragment;
import com.bravano.vvportal.epubx.activity.model.EpubxItem;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.point.PointIntentService;
import com.bravano.vvportal.reader.core.LoadBookTask;
import com.bravano.vvportal.reader.core.ViewerLogUtils;
import com.bravano.vvportal.reader.core.event.ShowLinkEvent;
import com.bravano.vvportal.reader.core.media.model.PageInfo;
import com.bravano.vvportal.reader.core.media.model.PageInfoExtra;
import com.bravano.vvportal.reader.core.menu.MenuContentFragment;
import com.bravano.vvportal.reader.core.menu.MenuFragment;
import com.bravano.vvportal.reader.core.menu.MenuListFragment;
import com.bravano.vvportal.reader.core.menu.MenuPanelFragment;
import com.bravano.vvportal.reader.core.state.BookState;
import com.bravano.vvportal.reader.listener.ViewerListener;
import com.bravano.vvportal.reader.ui.AudioProgressFragment;
import com.bravano.vvportal.reader.ui.LeftRightTurningFragment;
import com.bravano.vvportal.reader.ui.ToolBarFragment;
import com.bravano.vvportal.reader.ui.UpDownTurningFragment;
import com.bravano.vvportal.record.BookShelfManager;
import com.bravano.vvportal.record.RecordEvent;
import com.bravano.vvportal.record.RecordIntentService;
import com.bravano.vvportal.search.view.ViewerSearchFragment;
import com.bravano.vvportal.statistic.StatisticCache;
import com.bravano.vvportal.statistic.StatisticHelper;
import com.bravano.vvportal.statistic.StatisticService;
import com.bravano.vvportal.bookshelf.BookShelfSaver;
import com.bravano.vvportal.lesson.StudyLogManager;
import com.bravano.vvportal.event.RecordPairHolder;
import com.bravano.vvportal.cache.BookShelfCache;
import com.bravano.vvportal.tools.FragmentHelper;
import com.bravano.vvportal.tools.PageMath;
import com.bravano.vvportal.tools.PageResolver;
import com.bravano.vvportal.tools.ScreenUtils;
import com.bravano.vvportal.viewer.pdf.mediacontroll.controller.PDFMediaService;
import com.bravano.vvportal.viewer.pdf.mediacontroll.ui.PageBox;
import com.bravano.vvportal.viewer.pdf.mediacontroll.ui.PageLinkBox;
import com.bravano.vvportal.viewer.pdf.toolbar.BookToolBarFragment;
import com.bravano.vvportal.viewer.pdf.turning.TurningEvent;
import com.bravano.vvportal.viewer.pdf.turning.TurningResetEvent;
import com.bravano.vvportal.viewer.pdf.turning.ViewerBookGestureDetectorView;
import com.bravano.vvportal.viewer.questionbank.QuestionPaperFragment;
import com.bravano.vvportal.viewer.questionbank.event.CloseQuestionEvent;
import com.bravano.vvportal.viewer.questionbank.event.QuestionClickEvent;
import com.bravano.vvportal.viewer.questionbank.model.bean.QuestionInfo;
import com.bravano.vvportal.viewer.video.view.FullScreenVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Nearly every dispatch method tests isTablet && bookState.isVerticalTurning to pick
 * upDownFragment or leftRightFragment. initTurningView nulls the other one, so a call for the
 * inactive mode is skipped by its null check rather than reaching a stale fragment.
 */
public class BookActivity extends ViewerBaseActivity implements
        MenuContentFragment.MenuCallback,
        MenuPanelFragment.Listener,
        MenuListFragment.Listener,
        ViewerSearchFragment.Listener,
        PageLinkBox.Listener,
        ToolBarFragment.Listener,
        ViewerListener,
        ShowAltFragment.Listener
{
    /* state */
    public boolean isFirstSync;
    /*for first location*/
    public boolean isFirstForMedia;
    /**
     * Set true in onCreate alongside isFirstSync.
     */
    public boolean isFirstPlay;
    /**
     * Read by almost every method here, so it must be non-null after onCreate reads it. It is
     * written to the saved Bundle and pushed into the media service whenever the service connects
     * or a full load completes.
     */
    public BookState bookState;
    /**
     * True only when onCreate received a saved Bundle, meaning the activity was recreated rather
     * than freshly opened.
     */
    public boolean isRestored;
    public boolean isTablet;
    /**
     * Copied once from bookState in onCreate. isPageTurnable, updatePageSet and the download
     * receiver read this copy, while saveProgressIfNeeded reads bookState.isReverseOrder directly.
     */
    public boolean isReverseOrder;
    /**
     * At most one of leftRightFragment and upDownFragment is non-null, chosen by initTurningView.
     */
    private LeftRightTurningFragment leftRightFragment;
    private UpDownTurningFragment upDownFragment;
    private BookToolBarFragment toolBarFragment;
    private ViewerBookGestureDetectorView gestureView;
    private MediaCallback mediaCallback;
    /**
     * Created in onCreate and released in onDestroy; the same instance is needed for
     * unbindService.
     */
    private PlaybackConnection serviceConnection;
    /**
     * Null until PlaybackConnection.onServiceConnected runs and again after onServiceDisconnected,
     * so each use is guarded by a null check.
     */
    private PDFMediaService mediaService;
    private ActionReceiver actionReceiver;
    /**
     * Set by onUserLeaveHint and by the screen checks in onStart and onStop, and kept across
     * recreation. syncMediaPlayback uses it to choose between onEnterBackground and
     * onEnterForeground.
     */
    private boolean isInBackground;
    /**
     * Last mode given to setPlayMode. Starts at 0, so the first onStart always switches it to 1;
     * only mode 2 survives an onStart unchanged.
     */
    private int playMode;

    /**
     * Static hand-off of the state from whoever launches this screen. exitViewer clears it. When
     * the process is recreated it is null, so onCreate falls back to the saved Bundle.
     */
    public static BookState preloadedBookState;

    @Override
    public BookState getBookState() {
        return bookState;
    }

    /**
     * The setup order matters. The toolbar comes first, then the restored flags and the state,
     * orientation, the download receiver, the turning fragment, the gesture binding and the
     * service. Later steps read bookState and the fragments that earlier steps produced.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* set rootView */
        setContentView(R.layout.viewer_activity_book_base);

        // After recreation this reuses the toolbar fragment the FragmentManager restored, found by
        // tag, instead of adding a second one.
        initToolBarFragment();

        // A saved Bundle means recreation. The background flag and the first-media flag are
        // restored so media sync and the first-location handling continue where they left off.
        if (savedInstanceState != null) {
            isRestored = true;
            isInBackground = savedInstanceState.getBoolean("KEY_IS_BACKGROUND");
            /*for first location*/
            isFirstForMedia = savedInstanceState.getBoolean("KEY_IS_FIRST_FOR_MEDIA");
        } else {
            /*for first location*/
            isFirstForMedia = true;
            isRestored = false;
        }

        /* 取得共享的bookState */
        bookState = preloadedBookState;
        // After the process was recreated, the state comes back from the saved instance state.
        if (bookState == null && savedInstanceState != null) {
            bookState = (BookState) savedInstanceState.getSerializable("KEY_BOOK_STATE");
        }
        // Copies the book's id and identifier into fields declared in ViewerBaseActivity.
        if (bookState != null) {
            currentItemId = bookState.book.id;
            currentItemIdentifier = bookState.book.identifier;
        }

        /*for first location*/
        isFirstSync = true;
        isFirstPlay = true;

        isTablet = DeviceInfo.isTablet();
        // Dereferences bookState, so one of the two sources above must have provided it.
        isReverseOrder = bookState.isReverseOrder;

        // Orientation is applied before any turning fragment is created.
        openByType();

        registerDownloadReceiver();

        initTurningView();

        // 需要放在初始化左右/上下后执行
        bindGestureListener();

        // The connection is asynchronous, so mediaService stays null for the rest of onCreate.
        // Media work is deferred to onServiceConnected, which calls updatePageSet.
        serviceConnection = new PlaybackConnection();
        mediaCallback = new MediaCallback();

        // The service is both started and bound. Starting it keeps it alive beyond the binding,
        // and stopMediaAndSearch stops it on exit.
        startMediaService(new Intent(this, PDFMediaService.class));
        bindService(new Intent(this, PDFMediaService.class), serviceConnection, BIND_AUTO_CREATE);

        // Only a fresh launch opens the book at its initial page and reports the open statistic. A
        // recreated activity instead pops a restored alt fragment, if present.
        if (savedInstanceState == null) {
            initBook(bookState.book, bookState.initialPage);

            // 上报阅读信息
            reportBookOpenStat();

        } else {
            removeAltFragment();
        }

        // Unregistered as the first step of onDestroy, so the @Subscribe handlers below only run
        // while the activity exists.
        EventBus.getDefault().register(this);
        if (savedInstanceState == null) {
            // 更新阅读时间
            BookShelfManager.updateReadTime(bookState);
        }
    }

    /**
     * Both container ids point at the same full-screen book container.
     */
    @Override
    protected void initContainerIds() {
        fragmentContainerId = R.id.container_fullscreen_book_base;
        fullscreenContainerId = R.id.container_fullscreen_book_base;
    }

    /**
     * A screen that is on counts as foreground and resumes media. A screen that is off marks the
     * activity as backgrounded without syncing, because onStop will sync it.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // 判断是否在后台
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (pm.isScreenOn()) {
            isInBackground = false;
            syncMediaPlayback();
        } else {
            isInBackground = true;
        }

        // Mode 2 is preserved across a stop and start; any other mode is reset to 1 and forwarded
        // to the active turning fragment.
        if (playMode != 2) {
            setPlayMode(1);
        }
    }

    /**
     * Forwarded only while the service is bound.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mediaService != null) {
            mediaService.onActivityPause();
        }
    }

    /**
     * The platform calls this when the user leaves by choice, such as pressing Home. Setting the
     * flag here makes the following onStop switch the media to background.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        isInBackground = true;
    }

    /**
     * A screen that goes off while visible also counts as background, so media is switched to
     * background in both cases.
     */
    @Override
    protected void onStop() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (!pm.isScreenOn()) {
            // 锁屏也会触发
            isInBackground = true;
        }

        if (isInBackground) {
            syncMediaPlayback();
        }
        // Pending reading records, this book's at the page left on, are uploaded each time the
        // activity stops.
        BookShelfManager.updateReadTime(bookState);
        RecordIntentService.uploadRecords();
        super.onStop();
    }

    /**
     * The order is: event bus off, service callback cleared, unbind, then the download receiver
     * unregistered through the same BookShelfCache helper that registered it.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The callback is cleared before unbinding, so the service stops calling into this
        // activity. The binding made in onCreate is always released.
        if (mediaService != null) {
            mediaService.setCallback(null);
        }
        unbindService(serviceConnection);
        BookShelfCache.unregisterReceiver(actionReceiver);
        super.onDestroy();
    }

    /**
     * Writes the three keys that onCreate reads back. BookState must be Serializable for this to
     * work.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("KEY_IS_BACKGROUND", isInBackground);
        /*for first location*/
        outState.putBoolean("KEY_IS_FIRST_FOR_MEDIA", isFirstForMedia);

        outState.putSerializable("KEY_BOOK_STATE", bookState);
    }

    /**
     * Opening the menu also forces play mode 1.
     */
    @Override
    public void onMenuOpen() {
        toolBarFragment.openMenu();
        setPlayMode(1);
    }

    @Override
    public void onMenuPageJump(int page) {
        closeMenuAndJump(page);
    }

    /**
     * Toggling the menu forces play mode 1, as onMenuOpen does.
     */
    @Override
    public void onShowMenu() {
        toolBarFragment.toggleMenu();
        setPlayMode(1);
    }

    @Override
    public void hideMenu() {
        if (toolBarFragment != null)
            toolBarFragment.hideToolBar();
    }

    /**
     * Returns null when the toolbar fragment is absent, so callers must handle a null bounds
     * array.
     */
    @Override
    public int[] getToolBarBounds() {
        if (toolBarFragment != null) {
            return toolBarFragment.getToolBarBounds();
        }
        return null;
    }

    /**
     * Shows the audio progress dialog only while audio is playing and none is already shown. The
     * tag it uses is the one getAudioProgressFragment looks up.
     */
    @Override
    public void showAudioProgress() {
        if (mediaService != null && mediaService.isAudioPlaying() && getAudioProgressFragment() == null) {
            AudioProgressFragment.newInstance().show(getSupportFragmentManager(), "FRAG_AUDIO_PROGRESS");
        }
    }

    /**
     * The hardware menu key toggles the toolbar menu and consumes the event; every other key goes
     * to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            toolBarFragment.toggleMenu();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Fragments on the back stack, such as the alt fragment, are popped first. Only with an empty
     * stack does back close the panel, the menu or the viewer.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            handleBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onReaderExit() {
        exitViewer();
    }

    @Override
    protected void onReaderClose() {
        hideMenu();
    }

    /**
     * Dismisses the toolbar and then hides the menu.
     */
    public void onToolBarHide() {
        toolBarFragment.dismissToolBar();
        hideMenu();
    }

    /**
     * Runs after each page turn: the toolbar's page display is refreshed and a page-read statistic
     * is sent.
     */
    @Override
    public void onTurningChanged() {
        toolBarFragment.refreshPageState();
        reportPageStats();
    }

    @Override
    public void onViewerReset() {
        if (isTablet && bookState.isVerticalTurning) {
            if (upDownFragment != null) {
                upDownFragment.resetViewer();
            }
        } else {
            if (leftRightFragment != null) {
                leftRightFragment.resetViewer();
            }
        }
    }

    /**
     * Both alt-page and last-page menu jumps go through closeMenuAndJump, the same as a plain menu
     * jump.
     */
    @Override
    public void onMenuPageJumpAlt(int pageIndex) {
        closeMenuAndJump(pageIndex);
    }

    @Override
    public void onMenuPageJumpLast(int pageIndex) {
        closeMenuAndJump(pageIndex);
    }

    @Override
    public void setToolBarVisible(boolean visible) {
        toolBarFragment.setToolBarVisible(visible);
    }

    /**
     * The first call that reaches a bound service passes bookState.startMedia and true for both
     * first flags; later calls pass false. If the service is not bound, the flags stay untouched,
     * so the first real call still counts as first. For example, after a process restore the saved
     * isFirstForMedia value decides whether startMedia is used again.
     */
    @Override
    public void loadPageMedia(HashSet<Integer> loadPageSet, ArrayList<Integer> playPageList) {
        if (mediaService != null) {
            if (isFirstForMedia) {
                mediaService.setStartMedia(bookState.startMedia);
            }

            mediaService.loadPageMedia(loadPageSet, playPageList, isFirstSync, isFirstForMedia);

            /*for first location*/
            isFirstForMedia = false;
            isFirstSync = false;
        }
    }

    /**
     * Passes 0 to the service's stopPlayback.
     */
    public void stopMediaPlayback() {
        if (mediaService != null) {
            mediaService.stopPlayback(0);
        }
    }

    public void stopTurning() {
        if (isTablet && bookState.isVerticalTurning) {
            if (upDownFragment != null) {
                upDownFragment.stopTurning();
            }
        } else {
            if (leftRightFragment != null) {
                leftRightFragment.stopTurning();
            }
        }
    }

    public void refreshPageUi() {
        if (isTablet && bookState.isVerticalTurning) {
            if (upDownFragment != null) {
                upDownFragment.refreshPageUi();
            }
        } else {
            if (leftRightFragment != null) {
                leftRightFragment.refreshPageUi();
            }
        }
    }

    /**
     * This method and the three below reach only the vertical fragment's page adapter. They do
     * nothing in left-right mode or before the adapter exists.
     */
    public void notifyPageJump(int currentPageIndex) {
        if (upDownFragment != null && upDownFragment.pageAdapter != null) {
            upDownFragment.pageAdapter.onPageJump(currentPageIndex);
        }
    }

    public void notifyTurnEvent(TurningEvent event) {
        if (upDownFragment != null && upDownFragment.pageAdapter != null) {
            upDownFragment.pageAdapter.onTurnEvent(event);
        }
    }

    public void notifyPageTurning(int readPageIndex) {
        if (upDownFragment != null && upDownFragment.pageAdapter != null) {
            upDownFragment.pageAdapter.setReadingPage(readPageIndex);
        }
    }

    public void notifyPlayingPage(int playingPageIndex) {
        if (upDownFragment != null && upDownFragment.pageAdapter != null) {
            upDownFragment.pageAdapter.setPlayingPage(playingPageIndex);
        }
    }

    /**
     * This method and notifyLeftRightMedia reach only the left-right fragment's media notifier, so
     * they have no effect in vertical mode.
     */
    public void notifyMediaChanged(int currentPageIndex) {
        if (leftRightFragment != null && leftRightFragment.mediaNotifier != null) {
            leftRightFragment.mediaNotifier.notifyPage(currentPageIndex);
        }
    }

    public void notifyLeftRightMedia(int currentPageIndex, LeftRightTurningFragment.PageInfo toPlayPageInfo) {
        if (leftRightFragment != null && leftRightFragment.mediaNotifier != null) {
            leftRightFragment.mediaNotifier.notifyPlay(currentPageIndex, toPlayPageInfo);
        }
    }

    @Override
    public void setTurningEnabled(boolean enabled) {
        toolBarFragment.setTurningEnabled(enabled);
    }

    public void setVideoView(FullScreenVideoView fullScreenVideoView) {
        if (mediaService != null) {
            mediaService.setVideoView(fullScreenVideoView);
        }
    }

    public FullScreenVideoView getVideoView() {
        if (mediaService != null) {
            return mediaService.getVideoView();
        }
        return null;
    }

    /**
     * && binds tighter than ||, so each side of the condition is checked as a whole. For example,
     * a finished series download with id 42 reloads the book only if bookState.parentItem.id is 42
     * and series are enabled.
     */
    @Override
    protected void checkDownloadAndLoad(int itemId, int type) {
        // A reload starts when the finished download matches either the open book or, with series
        // enabled, its parent series.
        if (ItemTypeUtils.isBookType(type) && bookState.book != null && bookState.book.id == itemId
                ||
                ItemTypeUtils.isSeriesType(type) && bookState.parentItem != null && bookState.parentItem.id == itemId
                        && AppSettings.isSeriesEnabled()
                ) {
            // A reload after a download runs on the download executor with false as its last
            // argument, unlike loadBookAsync, which uses the load executor with true.
            loadBookTask = new LoadBookTask(this, bookState.bookId, bookState.book.identifier, false);
            loadBookTask.executeOnExecutor(BaseApplication.instance.downloadExecutor);

            // The loading fragment receives the new task, and onBookLoaded dismisses it when the
            // task reports back.
            getLoadingFragment().setTask(loadBookTask);
        }
    }

    /**
     * The initial async load. Its result comes back through onBookLoaded.
     */
    @Override
    protected void loadBookAsync() {
        loadBookTask = new LoadBookTask(this, bookState.bookId, bookState.book.identifier, true);
        loadBookTask.executeOnExecutor(BaseApplication.instance.loadExecutor);

        getLoadingFragment().setTask(loadBookTask);
    }

    /**
     * Loading is dismissed before any check, so it closes on every outcome, including a null item
     * or a type that cannot be read, which leave the state untouched. A readable item replaces
     * bookState.book even when the load later stops.
     */
    @Override
    public void onBookLoaded(BaseItem baseItem, int type, boolean isOfficial, HashMap<Integer, Boolean> encryptHashMap, HashMap<String, QuestionInfo> questionInfoHashMap, List<EpubxItem> epubxList, List<Integer> altPageList) {
        dismissLoading();
        if (baseItem != null && ItemTypeUtils.isReadableType(type)) {
            /* set bookState */
            bookState.book = baseItem;

            boolean proceedLoad = true;

            // Official loads only overwrite the alt page list, the encrypt map and the question
            // map when the new value is non-null, so earlier values remain otherwise.
            if (isOfficial) {
                if (altPageList != null) {
                    bookState.altPageList = (ArrayList<Integer>) altPageList;
                }
                if (encryptHashMap != null) {
                    bookState.encryptMap = encryptHashMap;
                }
                if (questionInfoHashMap != null) {
                    bookState.questionInfoMap = questionInfoHashMap;
                }
                // Official books follow these rules. A chargeType of 3 that has not been purchased
                // enters the trial state instead of a full load. Any chargeType other than 2 or 3
                // stops the load. Only 2, or a purchased 3, reaches applyLoadedBook. The trial
                // limit is set before the pages are redrawn, so they stop at it.
                if (baseItem.chargeType == 3 && !baseItem.isPurchased()) {
                    proceedLoad = false;
                    applyTrialState(bookState);
                    refreshTurningFragment();
                } else if (baseItem.chargeType != 2 && baseItem.chargeType != 3) {
                    proceedLoad = false;
                }
            } else {
                // Non-official items must match the requested bookId and be purchased. For
                // example, an item with id 7 for bookState.bookId 7 that is not purchased stops
                // here, with bookState.book already replaced.
                if (baseItem.id != bookState.bookId || !baseItem.isPurchased()) {
                    proceedLoad = false;
                }
            }

            if (proceedLoad) {
                applyLoadedBook();
            }
        }
    }

    /**
     * The trial flag is cleared and the readable count opened to the full pageCount before
     * anything is refreshed, so the toolbar, the service and the page UI all see the full book.
     * Both trial and full paths end by redrawing pages.
     */
    private void applyLoadedBook() {
        /* set bookState */
        bookState.isTrial = false;
        bookState.readablePageCount = bookState.pageCount;

        if (BaseApplication.instance.getMember() != null) {
            bookState.memberId = BaseApplication.instance.getMember().id;
        }

        toolBarFragment.refreshAfterLoad();

        /* 学习记录 */
        StudyLogManager.getInstance().startStudy(bookState.bookId, bookState.book.identifier, bookState.studyType);

        // If the service is not yet bound, onServiceConnected hands it bookState later, so the
        // state is not lost.
        if (mediaService != null) {
            mediaService.setBookState(bookState);
        }

        // 更新搜索fragment
        ViewerSearchFragment viewerSearchFragment = (ViewerSearchFragment) getSupportFragmentManager().findFragmentByTag(ViewerSearchFragment.TAG);
        // An open search fragment is rerun so its results match the newly loaded content.
        if (viewerSearchFragment != null) {
            viewerSearchFragment.refreshSearch();
        }

        refreshPageUi();
    }

    @Override
    public void onPageChanged(int toPage) {
        if (isTablet && bookState.isVerticalTurning) {
            if (upDownFragment != null)
                upDownFragment.onPageChanged(toPage);
        } else {
            if (leftRightFragment != null)
                leftRightFragment.onPageChanged(toPage);
        }
    }

    /**
     * Replaces the service's page set only while it is bound; otherwise the update is dropped.
     */
    @Override
    public void onPageSetChanged(HashSet<Integer> pageSet) {
        if (mediaService != null) {
            mediaService.setPageSet(pageSet);
        }
    }

    @Override
    public void onMediaControlButtonClicked(View view) {
        if (mediaService != null) {
            mediaService.onMediaControlButtonClicked(view);
        }
    }

    @Override
    public void onPageSelect(int page) {
        jumpToPage(page);
    }

    @Override
    public void onPageBoxClick(PageBox box) {
        if (mediaService != null) {
            mediaService.onPageBoxClicked(box);
        }
    }

    @Override
    public void onPageLinkClick(PageLinkBox box, PageInfo pageInfo) {
        if (mediaService != null) {
            mediaService.onPageLinkClicked(box, pageInfo);
        }
    }

    /**
     * Acts only in vertical tablet mode, on a page allowed under the current trial limits. The
     * adapter is told the page's media is loading before the service prepares it, so the page can
     * show that state. Already-loaded pages cause no call.
     */
    @Override
    public void onMediaPageRequest(PageInfo pageInfo) {
        if (mediaService != null) {
            if (PageMath.isPageReadable(bookState.readablePageCount, pageInfo.pageNo, bookState.isTrial)
                    && isTablet && bookState.isVerticalTurning) {
                ArrayList<Integer> pageList = new ArrayList<>();
                pageList.add(pageInfo.pageNo);
                // 该页媒体尚未加载时先通知上下翻页再加载
                if (!mediaService.hasPageMedia(pageList)) {
                    if (upDownFragment != null && upDownFragment.pageAdapter != null) {
                        upDownFragment.pageAdapter.onPageMediaLoading(pageInfo.pageNo);
                    }
                    mediaService.preparePageMedia(pageList);
                }
            }
        }
    }

    /**
     * When the alt fragment is present, this pops the top back-stack entry and hides the menu.
     */
    @Override
    public void onAltClose() {
        if (getSupportFragmentManager().findFragmentByTag(ShowAltFragment.TAG) != null) {
            getSupportFragmentManager().popBackStack();
            hideMenu();
        }
    }

    public void playMediaAt(int pageIndex, int linkIndex, int playMode) {
        if (mediaService != null) {
            mediaService.playMediaAt(pageIndex, linkIndex, playMode);
        }
    }

    @Override
    public void onPlayMedia(PageInfo playingPage) {
        if (mediaService != null) {
            mediaService.playMedia(playingPage);
        }
    }

    @Override
    public void pauseMedia() {
        if (mediaService != null) {
            mediaService.pauseMedia();
        }
    }

    /**
     * Called from ActionReceiver when the service broadcasts ACTION_AUDIO_PAUSED, so the progress
     * dialog shows the pause.
     */
    public void pauseAudioProgress() {
        AudioProgressFragment fragment = getAudioProgressFragment();
        if (fragment != null) {
            fragment.pause();
        }
    }

    @Override
    public void onPlayToggle() {
        if (isTablet && bookState.isVerticalTurning) {
            if (upDownFragment != null) {
                upDownFragment.togglePlay();
            }
        } else {
            if (leftRightFragment != null) {
                leftRightFragment.togglePlay();
            }
        }
    }

    @Override
    public void onStopMedia(PageInfo stopPage) {
        if (mediaService != null) {
            mediaService.stopMedia(stopPage);
        }
    }

    /**
     * 1 forces portrait and 2 landscape. 3 follows the sensor unless orientationLocked is set. 4
     * follows the sensor only when rotation is allowed and not locked, and otherwise is landscape.
     * Any other value leaves the orientation as it is.
     */
    public void openByType() {
        switch (bookState.orientationType) {
            case 1:
                ScreenUtils.setPortrait(this);
                break;
            case 2:
                ScreenUtils.setLandscape(this);
                break;
            case 3:
                if (!orientationLocked) {
                    ScreenUtils.setSensorOrientation(this);
                }
                break;
            case 4:
                if (bookState.allowRotate) {
                    if (!orientationLocked) {
                        ScreenUtils.setSensorOrientation(this);
                    }
                } else {
                    ScreenUtils.setLandscape(this);
                }
                break;
        }
    }

    /**
     * The toolbar is reset before the turning fragment redraws. onBookLoaded calls this on the
     * trial path after the trial limit is applied.
     */
    private void refreshTurningFragment() {
        toolBarFragment.resetToolBar();

        if (isTablet && bookState.isVerticalTurning) {
            if (upDownFragment != null) {
                upDownFragment.refreshTurning();
            }
        } else {
            if (leftRightFragment != null) {
                leftRightFragment.refreshTurning();
            }
        }
    }

    // 依次关闭面板、菜单，都未打开时退出阅读
    private void handleBack() {
        // The panel and menu flags live in bookState, so they are the ones the toolbar fragment
        // keeps.
        if (bookState.isPanelOpen) {
            toolBarFragment.closePanel();
        } else if (bookState.isMenuOpen) {
            toolBarFragment.toggleMenu();
        } else {
            exitViewer();
        }
    }

    /**
     * Statistics are sent first, while bookState.book is still set. Then turning is reset, media
     * and search are stopped, search results are cleared, the viewer is released and the static
     * state dropped. super.onBackPressed is called directly, so this class's override and
     * handleBack are not entered again.
     */
    private void exitViewer() {
        reportReadingStat();

        EventBus.getDefault().post(new TurningResetEvent());

        stopMediaAndSearch();

        ViewerSearchFragment viewerSearchFragment = (ViewerSearchFragment) getSupportFragmentManager().findFragmentByTag(ViewerSearchFragment.TAG);
        if (viewerSearchFragment != null) {
            viewerSearchFragment.clearResults();
        }

        releaseViewer();

        clearViewerState();

        preloadedBookState = null;

        super.onBackPressed();
    }

    // 停止媒体与搜索
    private void stopMediaAndSearch() {
        stopService(new Intent(this, PDFMediaService.class));

        ViewerSearchFragment fragment = (ViewerSearchFragment) getSupportFragmentManager().findFragmentByTag(ViewerSearchFragment.TAG);
        if (fragment != null) {
            fragment.cancelSearch();
        }

        BookShelfSaver.saveBook(bookState.bookId);
    }

    /**
     * The same report as reportBookOpenStat, with false as the first argument instead of true; it
     * is skipped when getCurrentBookItem returns null.
     */
    private void reportReadingStat() {
        BaseItem item = getCurrentBookItem();

        if (item != null) {
            StatisticHelper.reportReading(
                    false,
                    item.id,
                    item.companyId,
                    bookState.categoryId,
                    bookState.readingId,
                    item.isPurchased(),
                    item.identifier,
                    1,
                    item.getStatType()
            );
        }
    }

    /**
     * Returns null when both special statistic fields are set, which suppresses the open and exit
     * reading reports in that case. Otherwise it returns the current book.
     */
    private BaseItem getCurrentBookItem() {
        return StatisticCache.specialDetail != null && StatisticCache.specialItem != null ? null : bookState.book;
    }

    /**
     * Besides the reading report, this always adds a point event through PointIntentService, even
     * when the report was skipped.
     */
    private void reportBookOpenStat() {
        BaseItem item = getCurrentBookItem();

        if (item != null) {
            StatisticHelper.reportReading(
                    true,
                    item.id,
                    item.companyId,
                    bookState.categoryId,
                    bookState.readingId,
                    item.isPurchased(),
                    item.identifier,
                    1,
                    item.getStatType()
            );
        }

        PointIntentService.addPoint(6, 0L);
    }

    // 跳转到指定页面
    private void jumpToPage(int pageIndex) {
        if (isTablet && bookState.isVerticalTurning) {
            if (upDownFragment != null) {
                upDownFragment.jumpToPage(pageIndex);
            }
        } else {
            if (leftRightFragment != null) {
                leftRightFragment.jumpToPage(pageIndex);
            }
        }
    }

    // 点击了目录跳转
    private void closeMenuAndJump(int pageIndex) {
        // 关闭目录
        MenuFragment menuFragment = (MenuFragment) getSupportFragmentManager().findFragmentByTag(MenuFragment.TAG);
        if (menuFragment != null) {
            menuFragment.dismiss();
        }

        jumpToPage(pageIndex);
    }

    // 获取当前媒体信息
    @Override
    public PageInfo getCurrentMedia() {
        return mediaService != null ? mediaService.getCurrentMedia() : null;
    }

    public String[] getMediaUrls() {
        return mediaService != null ? mediaService.getMediaUrls() : null;
    }

    // 保存阅读进度
    private void saveProgressIfNeeded() {
        int newSection = PageResolver.getSection(bookState.isReverseOrder, bookState);
        if (PageMath.isPageReadable(bookState.readablePageCount, newSection, bookState.isTrial)) {
            ViewerLogUtils.saveReadSection(newSection, bookState.currentPage);
        }
    }

    public void goToNextPage() {
        if (isTablet && bookState.isVerticalTurning) {
            if (upDownFragment != null) {
                upDownFragment.goToNextPage();
            }
        } else {
            if (leftRightFragment != null) {
                leftRightFragment.goToNextPage();
            }
        }
    }

    /**
     * Stored first so onStart can decide whether to keep it, then forwarded to the active
     * fragment.
     */
    public void setPlayMode(int playMode) {
        this.playMode = playMode;

        if (isTablet && bookState.isVerticalTurning) {
            if (upDownFragment != null) {
                upDownFragment.setPlayMode(playMode);
            }
        } else {
            if (leftRightFragment != null) {
                leftRightFragment.setPlayMode(playMode);
            }
        }
    }

    /**
     * In vertical mode this returns false when the fragment is missing. In left-right mode
     * PageMath decides using the current and second visible pages and the reverse flag copied in
     * onCreate.
     */
    @Override
    public boolean isPageTurnable(int pageIndex) {
        if (isTablet && bookState.isVerticalTurning) {
            if (upDownFragment != null) {
                return upDownFragment.isPageTurnable(pageIndex);
            }
        } else {
            return PageMath.isPageTurnable(isTablet, isReverseOrder, bookState.currentPage, bookState.secondPage, pageIndex);
        }

        return false;
    }

    /**
     * Rounds the record's position to the nearest page; for example, 4.5 becomes page 5 and 4.4
     * becomes page 4.
     */
    @Override
    protected void onReadingPage(RecordEvent event) {
        jumpToPage(Math.round(event.position));
    }

    // 上报页面阅读信息
    @Override
    protected void reportPageStats() {
        // Both branches send the current page and page count. When both special fields are set, a
        // second, special page report is sent as well, so one page turn then produces two reports.
        String readingId = String.valueOf(bookState.readingId);
        int pageNumber = bookState.currentPage;

        if (StatisticCache.specialDetail == null || StatisticCache.specialItem == null) {
            StatisticService.reportPageRead(
                    this,
                    bookState.book,
                    null,
                    readingId,
                    pageNumber,
                    bookState.pageCount
            );
        } else {
            StatisticService.reportPageRead(
                    this,
                    bookState.book,
                    StatisticCache.specialItem,
                    readingId,
                    pageNumber,
                    bookState.pageCount
            );

            StatisticService.reportSpecialPageRead(
                    this,
                    StatisticCache.specialItem,
                    StatisticCache.specialDetail,
                    readingId,
                    pageNumber,
                    bookState.pageCount
            );
        }
    }

    // 上报书籍阅读信息
    @Override
    protected void reportBookStats() {
        BaseItem item;
        BaseItem specialItem;
        com.bravano.vvportal.multimedia.SpecialDetailMedia.SpecialDetailItem specialDetailItem;

        String readingId = String.valueOf(bookState.readingId);
        int pageNumber = bookState.currentPage;

        if (StatisticCache.specialDetail != null && StatisticCache.specialItem != null) {
            item = bookState.book;
            specialItem = StatisticCache.specialItem;
            specialDetailItem = StatisticCache.specialDetail;
        } else {
            item = bookState.book;
            specialItem = null;
            specialDetailItem = null;
        }

        StatisticService.reportBookRead(
                this,
                item,
                specialItem,
                readingId,
                specialDetailItem,
                pageNumber,
                bookState.pageCount
        );
    }

    @Override
    public void resetMedia() {
        if (mediaService != null) {
            mediaService.resetMedia();
        }
    }

    /**
     * Runs on the main thread. While a question paper fragment exists under its tag, further
     * clicks are ignored, so only one is shown at a time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuestionClick(QuestionClickEvent event) {
        QuestionPaperFragment fragment = (QuestionPaperFragment) getSupportFragmentManager().findFragmentByTag("QUESTION_PAPER");
        if (fragment == null) {
            fragment = QuestionPaperFragment.newInstance(event.question, event.bookState.book.id);
            FragmentHelper.addFragment(getSupportFragmentManager(), R.id.root_viewer_book, fragment, "QUESTION_PAPER");
        }
    }

    /**
     * Removes the question paper fragment by the same tag that onQuestionClick added it under.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseQuestionPaper(CloseQuestionEvent event) {
        FragmentHelper.removeFragment(getSupportFragmentManager(), "QUESTION_PAPER");
    }

    /**
     * POSTING mode runs this on whichever thread posted the pair, which need not be the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onRecordPullSuccess(RecordPairHolder pair) {
        applyPulledRecord(pair, bookState);
    }

    /**
     * Without a thread mode this uses EventBus's default, POSTING. The link is shown in the active
     * mode, and the reading section is then saved if it is readable.
     */
    @Subscribe
    public void showLinkEvent(ShowLinkEvent event) {
        if (isTablet && bookState.isVerticalTurning) {
            if (upDownFragment != null) {
                upDownFragment.showLink(event.pageIndex, event.linkId, event.linkType);
            }
        } else {
            if (leftRightFragment != null) {
                leftRightFragment.showLink(event.pageIndex, event.linkId, event.linkType);
            }
        }
        saveProgressIfNeeded();
    }

    /**
     * Listens for three download-finished actions and the service's audio-paused action. It is
     * registered through BookShelfCache and unregistered with the same helper in onDestroy.
     */
    private void registerDownloadReceiver() {
        actionReceiver = new ActionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bravano.vvportal.viewer.download.pdf.jump.over");
        intentFilter.addAction("com.bravano.vvportal.viewer.download.img.jump.over");
        intentFilter.addAction("com.bravano.vvportal.viewer.download.big.zip.over");
        intentFilter.addAction(PDFMediaService.ACTION_AUDIO_PAUSED);
        BookShelfCache.registerReceiver(actionReceiver, intentFilter);
    }

    /**
     * The commit is asynchronous, but the field is assigned at once, so later code can call the
     * new fragment before it is attached.
     */
    private void initToolBarFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        toolBarFragment = (BookToolBarFragment) fragmentManager.findFragmentByTag("tag_frag_viewer_tool_bar");
        if (toolBarFragment == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.rl_tool_bar_container, toolBarFragment = BookToolBarFragment.newInstance(), "tag_frag_viewer_tool_bar");
            transaction.show(toolBarFragment);
            transaction.commit();

        }
    }

    /**
     * After a configuration change the FragmentManager may restore the fragment of the other mode.
     * It is removed by tag so that only the mode matching the current state stays.
     */
    private void initTurningView() {
        gestureView = findViewById(R.id.rl_viewer_gesture_view);

        if (isTablet && bookState.isVerticalTurning) {
            removeFragmentByTag("tag_frag_viewer_left_right_turning");
            leftRightFragment = null;
            initUpDownFragment();
        } else {
            removeFragmentByTag("tag_frag_viewer_up_down_turning");
            upDownFragment = null;
            initLeftRightFragment();
        }
    }

    /**
     * Reuses a restored left-right fragment by tag, or adds a new one to the turning container.
     */
    private void initLeftRightFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        leftRightFragment = (LeftRightTurningFragment) fragmentManager.findFragmentByTag("tag_frag_viewer_left_right_turning");
        if (leftRightFragment == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.rl_turning_container, leftRightFragment = LeftRightTurningFragment.newInstance(), "tag_frag_viewer_left_right_turning");
            transaction.show(leftRightFragment);
            transaction.commit();
        }
    }

    /**
     * Same as initLeftRightFragment for the vertical fragment.
     */
    private void initUpDownFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        upDownFragment = (UpDownTurningFragment) fragmentManager.findFragmentByTag("tag_frag_viewer_up_down_turning");
        if (upDownFragment == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.rl_turning_container, upDownFragment = UpDownTurningFragment.newInstance(), "tag_frag_viewer_up_down_turning");
            transaction.show(upDownFragment);
            transaction.commit();
        }
    }

    /**
     * A missing tag is ignored. The removal is committed asynchronously.
     */
    private void removeFragmentByTag(String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
    }

    /**
     * Depends on initTurningView having run. The gesture view gets bookState and the active
     * fragment's gesture listener, and this activity becomes that fragment's ViewerListener.
     */
    private void bindGestureListener() {
        gestureView.setBookState(bookState);
        if (isTablet && bookState.isVerticalTurning) {
            if (upDownFragment != null) {
                gestureView.setViewerBookGestureListener(upDownFragment.getGestureListener());
                upDownFragment.setViewerListener(this);
            }
        } else {
            if (leftRightFragment != null) {
                gestureView.setViewerBookGestureListener(leftRightFragment.getGestureListener());
                leftRightFragment.setViewerListener(this);
            }
        }
    }

    /**
     * From Android O onward a background-capable service has to be started with
     * startForegroundService; older versions use startService.
     */
    private void startMediaService(Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    /**
     * Does nothing until the service is bound. When in the foreground it both resumes the service
     * and restores playback.
     */
    private void syncMediaPlayback() {
        if (mediaService != null) {
            if (isInBackground) {
                mediaService.onEnterBackground();
            } else {
                mediaService.onEnterForeground();
                mediaService.restorePlayback();
            }
        }
    }

    // 收集需要加载与播放的页面并交给媒体服务
    protected void updatePageSet() {
        // Vertical mode loads the fragment's page set but plays only the current page. In
        // left-right mode a tablet not in reverse order plays both visible pages. For example,
        // with pages 4 and 5 it plays [4, 5] and loads {4, 5}. Phones and reverse order play and
        // load only currentPage.
        if (isTablet && bookState.isVerticalTurning) {
            if (upDownFragment != null) {
                HashSet<Integer> loadPageNumbers = upDownFragment.getLoadPageSet();
                ArrayList<Integer> playPageNumbers = new ArrayList<>();
                playPageNumbers.add(bookState.currentPage);
                loadPageMedia(loadPageNumbers, playPageNumbers);
            }
        } else if (leftRightFragment != null) {
            ArrayList<Integer> playPageNumbers = new ArrayList<>();
            HashSet<Integer> loadPageNumbers = new HashSet<>();
            int pageNumber;
            if (isTablet && !isReverseOrder) {
                playPageNumbers.add(bookState.currentPage);
                pageNumber = bookState.secondPage;
            } else {
                pageNumber = bookState.currentPage;
            }
            playPageNumbers.add(pageNumber);
            loadPageNumbers.addAll(playPageNumbers);
            loadPageMedia(loadPageNumbers, playPageNumbers);
        }
    }

    /**
     * Pops one back-stack entry only when the alt fragment is present; onCreate uses it after
     * recreation.
     */
    public void removeAltFragment() {
        if (getSupportFragmentManager().findFragmentByTag(ShowAltFragment.TAG) != null) {
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * The binder is cast to PDFMediaService.MediaBinder, so this expects the service in the same
     * process. On connect it sets the callback and the state before syncing the foreground state
     * and pushing the visible pages.
     */
    class PlaybackConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // service 已经绑定
            PDFMediaService.MediaBinder binder = (PDFMediaService.MediaBinder) service;
            mediaService = binder.getService();
            mediaService.setCallback(mediaCallback);
            mediaService.setBookState(bookState);

            syncMediaPlayback();

            updatePageSet();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the reference is cleared; every caller already checks for null.
            mediaService = null;
        }
    }

    /**
     * Each action is routed to the active turning mode. Intents without an action are ignored.
     */
    class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null)
                return;
            if ("com.bravano.vvportal.viewer.download.pdf.jump.over".equals(action)) {
                // A missing extra yields -1.
                int jumpPageNo = intent.getIntExtra("jumpPageNo", -1);
                if (isTablet && bookState.isVerticalTurning) {
                    if (upDownFragment != null) {
                        upDownFragment.onPdfDownloaded(jumpPageNo);
                    }
                } else {
                    // Left-right mode refreshes only when the downloaded page is near the current
                    // one. For example, with currentPage 10 it accepts pages 8 through 13, and the
                    // first page PageMath returns for that layout is redrawn.
                    if (bookState.currentPage - 2 <= jumpPageNo && jumpPageNo <= bookState.currentPage + 3) {
                        int pageResult = PageMath.getDisplayPages(
                                isTablet, isReverseOrder, bookState.layoutType, bookState.readablePageCount, jumpPageNo
                        )[0];
                        if (leftRightFragment != null) {

                            leftRightFragment.setBookState(bookState, false);
                            leftRightFragment.refreshPage(pageResult);
                        }
                    }
                }
            } else if ("com.bravano.vvportal.viewer.download.big.zip.over".equals(action)) {
                // A finished archive download passes the current page rather than a page taken
                // from the intent.
                if (isTablet && bookState.isVerticalTurning) {
                    if (upDownFragment != null) {
                        upDownFragment.onZipDownloaded(bookState.currentPage);
                    }
                } else {
                    if (leftRightFragment != null) {
                        leftRightFragment.onZipDownloaded(bookState.currentPage);
                    }
                }
            } else if ("com.bravano.vvportal.viewer.download.img.jump.over".equals(action)) {
                // Both extras default to -1 when absent.
                int jumpPageNo = intent.getIntExtra("jumpPageNo", -1);
                int jumpMediaId = intent.getIntExtra("jumpMediaId", -1);
                if (isTablet && bookState.isVerticalTurning) {
                    if (upDownFragment != null) {
                        upDownFragment.onImageDownloaded(jumpPageNo, jumpMediaId);
                    }
                } else {
                    if (leftRightFragment != null) {
                        leftRightFragment.onImageDownloaded(jumpPageNo, jumpMediaId);
                    }
                }
            } else if (PDFMediaService.ACTION_AUDIO_PAUSED.equals(action)) {
                pauseAudioProgress();
            }
        }
    }

    private AudioProgressFragment getAudioProgressFragment() {
        return (AudioProgressFragment) getSupportFragmentManager().findFragmentByTag("FRAG_AUDIO_PROGRESS");
    }

    /**
     * The service calls these methods to reach the UI. Most are routed to the active turning
     * fragment and return null or false when it is missing.
     */
    private class MediaCallback implements PDFMediaService.Callback {
        @Override
        public void setBackgroundFlag(boolean isBackground) {
            // Passes the service's background flag straight to setTurningEnabled.
            BookActivity.this.setTurningEnabled(isBackground);
        }

        @Override
        public PageBox getPageBox(PageInfo pageInfo) {
            if (isTablet && bookState.isVerticalTurning) {
                if (upDownFragment != null) {
                    return upDownFragment.getPageBox(pageInfo);
                }
            } else {
                if (leftRightFragment != null) {
                    return leftRightFragment.getPageBox(pageInfo);
                }
            }

            return null;
        }

        @Override
        public boolean hasPendingAudio() {
            if (isTablet && bookState.isVerticalTurning) {
                if (upDownFragment != null) {
                    return upDownFragment.hasPendingAudio();
                }
            } else {
                if (leftRightFragment != null) {
                    return leftRightFragment.hasPendingAudio();
                }
            }

            return false;
        }

        /**
         * Advances the active fragment to the next page.
         */
        @Override
        public void onOpenMenuRequest() {
            goToNextPage();
        }

        /**
         * Stops turning in the active fragment.
         */
        @Override
        public void onCloseMenuRequest() {
            stopTurning();
        }

        /**
         * Empty input is ignored. Text that is not a number is printed and dropped, so no jump
         * happens; "12" jumps to page 12.
         */
        @Override
        public void onPageNumberParsed(String pageNumber) {
            if (!TextUtils.isEmpty(pageNumber)) {
                try {
                    int pageIndex = Integer.parseInt(pageNumber);
                    jumpToPage(pageIndex);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Splits on the literal separator. Three parts mean page, rect and link index; two parts
         * mean page and rect, with link index -1; any other count is ignored. split drops trailing
         * empty strings, so a string ending with the separator and an empty third part arrives as
         * two parts.
         */
        @Override
        public void onLinkParsed(String linkSet) {
            if (!TextUtils.isEmpty(linkSet)) {
                String[] parts = linkSet.split("&qiuheti&");

                if (parts.length == 3) {
                    try {
                        if (!TextUtils.isEmpty(parts[0]) && !TextUtils.isEmpty(parts[1]) && !TextUtils.isEmpty(parts[2])) {
                            int pageIndex = Integer.parseInt(parts[0]);
                            String rect = parts[1];
                            int linkIndex = Integer.parseInt(parts[2]);
                            openLinkArea(rect, pageIndex, linkIndex);
                        }

                    } catch (NumberFormatException e) {
                        ErrorLogger.log(e);
                    }

                } else if (parts.length == 2) {

                    try {
                        if (TextUtils.isEmpty(parts[0]) || TextUtils.isEmpty(parts[1])) {
                            return;
                        }

                        int pageIndex = Integer.parseInt(parts[0]);
                        String rect = parts[1];

                        openLinkArea(rect, pageIndex, -1);

                    } catch (NumberFormatException e) {
                        ErrorLogger.log(e);
                    }

                }
            }
        }

        /**
         * Empty links are ignored; any other link goes to openPageLink.
         */
        @Override
        public void onJumpLink(String pageLink) {
            if (!TextUtils.isEmpty(pageLink)) {
                openPageLink(pageLink);
            }
        }

        /**
         * Only the vertical fragment is notified; in left-right mode nothing happens.
         */
        @Override
        public void onMediaFinished() {
            if (upDownFragment != null) {
                upDownFragment.onMediaFinished();
            }
        }

        /**
         * All four toolbar values are applied together, and only when the toolbar exists.
         */
        @Override
        public void onToolBarStateChanged(boolean singlePage, boolean canRightToLeft, boolean isInChapter, int progress) {
            if (toolBarFragment != null) {
                toolBarFragment.setSinglePage(singlePage);
                toolBarFragment.setCanRightToLeft(canRightToLeft);
                toolBarFragment.setInChapter(isInChapter);
                toolBarFragment.setProgress(progress);
            }
        }

        @Override
        public void onProgressChanged(int progress) {
            if (toolBarFragment != null) {
                toolBarFragment.setProgress(progress);
            }
        }

        /**
         * The playing state and extra page info go to the active fragment so it can update that
         * page's media display.
         */
        @Override
        public void onMediaStateChanged(PageInfo pageInfo, boolean isPlaying, PageInfoExtra pageInfoExtra) {
            if (isTablet && bookState.isVerticalTurning) {
                if (upDownFragment != null) {
                    upDownFragment.onMediaStateChanged(pageInfo, isPlaying, pageInfoExtra);
                }
            } else {
                if (leftRightFragment != null) {
                    leftRightFragment.onMediaStateChanged(pageInfo, isPlaying, pageInfoExtra);
                }
            }
        }

        /**
         * Binds the media described by pageInfo in the active turning fragment.
         */
        @Override
        public void onMediaBound(PageInfo pageInfo) {
            if (isTablet && bookState.isVerticalTurning) {
                if (upDownFragment != null) {
                    upDownFragment.bindMedia(pageInfo);
                }
            } else {
                if (leftRightFragment != null) {
                    leftRightFragment.bindMedia(pageInfo);
                }
            }
        }

        /**
         * Stops audio in the active turning fragment.
         */
        @Override
        public void onStopAudio() {
            if (isTablet && bookState.isVerticalTurning) {
                if (upDownFragment != null) {
                    upDownFragment.stopAudio();
                }
            } else {
                if (leftRightFragment != null) {
                    leftRightFragment.stopAudio();
                }
            }
        }
    }
}
