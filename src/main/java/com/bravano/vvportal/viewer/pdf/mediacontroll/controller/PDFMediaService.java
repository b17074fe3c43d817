package com.bravano.vvportal.viewer.pdf.mediacontroll.controller;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.View;

import com.bravano.vvportal.reader.core.media.model.PageInfo;
import com.bravano.vvportal.reader.core.media.model.PageInfoExtra;
import com.bravano.vvportal.reader.core.state.BookState;
import com.bravano.vvportal.util.NotificationHelper;
import com.bravano.vvportal.viewer.pdf.mediacontroll.ui.PageBox;
import com.bravano.vvportal.viewer.pdf.mediacontroll.ui.PageLinkBox;
import com.bravano.vvportal.viewer.video.view.FullScreenVideoView;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The reader's page media service, started (in the foreground, with the media notification) and
 * bound by the reader. For now it only keeps the book state, the pages whose media are loaded and
 * played, the current media and the video view; it plays nothing yet.
 */
public class PDFMediaService extends Service {
    private static final int NOTIFICATION_ID = 0x4d454449;

    private final MediaBinder binder = new MediaBinder();
    private Callback callback;
    private BookState bookState;
    private HashSet<Integer> pageSet = new HashSet<>();
    private ArrayList<Integer> playPageList = new ArrayList<>();
    private final HashSet<Integer> preparedPages = new HashSet<>();
    private int startMedia;
    private PageInfo currentMedia;
    private FullScreenVideoView videoView;
    private boolean inBackground;

    /** What the service tells the reader and asks of it. */
    public interface Callback {
        void setBackgroundFlag(boolean isBackground);

        PageBox getPageBox(PageInfo pageInfo);

        boolean hasPendingAudio();

        void onOpenMenuRequest();

        void onCloseMenuRequest();

        void onPageNumberParsed(String pageNumber);

        /** linkSet is page&amp;qiuheti&amp;rect, optionally followed by &amp;qiuheti&amp;linkIndex. */
        void onLinkParsed(String linkSet);

        void onJumpLink(String pageLink);

        void onMediaFinished();

        void onToolBarStateChanged(boolean singlePage, boolean canRight2Left, boolean isInChapter, int progress);

        void onProgressChanged(int progress);

        void onMediaStateChanged(PageInfo pageInfo, boolean isPlaying, PageInfoExtra pageInfoExtra);

        void onMediaBound(PageInfo pageInfo);

        void onStopAudio();
    }

    /** The binder the reader gets the service from. */
    public class MediaBinder extends Binder {
        public PDFMediaService getService() {
            return PDFMediaService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The reader starts the service as a foreground service from Android O on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(NOTIFICATION_ID, NotificationHelper.createMediaNotification());
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setBookState(BookState bookState) {
        this.bookState = bookState;
    }

    public void setStartMedia(int startMedia) {
        this.startMedia = startMedia;
    }

    /** Keeps the pages whose media are to be loaded and those to be played. */
    public void loadPageMedia(HashSet<Integer> loadPageSet, ArrayList<Integer> playPageList, boolean isFirstSync,
                              boolean isFirstForMedia) {
        pageSet = loadPageSet;
        this.playPageList = playPageList;
    }

    public void setPageSet(HashSet<Integer> pageSet) {
        this.pageSet = pageSet;
    }

    /** Whether every page of pageList has its media prepared. */
    public boolean hasPageMedia(ArrayList<Integer> pageList) {
        return preparedPages.containsAll(pageList);
    }

    public void preparePageMedia(ArrayList<Integer> pageList) {
        preparedPages.addAll(pageList);
    }

    public boolean isAudioPlaying() {
        return false;
    }

    public void playMedia(PageInfo pageInfo) {
        currentMedia = pageInfo;
    }

    public void playMediaAt(int pageIndex, int linkIndex, int playMode) {
    }

    public void pauseMedia() {
    }

    /** Forgets the current media when it is stopPage's. */
    public void stopMedia(PageInfo stopPage) {
        if (currentMedia == stopPage) {
            currentMedia = null;
        }
    }

    public void stopPlayback(int reason) {
        currentMedia = null;
    }

    public void resetMedia() {
        currentMedia = null;
        preparedPages.clear();
    }

    public PageInfo getCurrentMedia() {
        return currentMedia;
    }

    public String[] getMediaUrls() {
        return new String[0];
    }

    public void setVideoView(FullScreenVideoView videoView) {
        this.videoView = videoView;
    }

    public FullScreenVideoView getVideoView() {
        return videoView;
    }

    public void onMediaControlButtonClicked(View view) {
    }

    public void onPageBoxClicked(PageBox box) {
    }

    public void onPageLinkClicked(PageLinkBox box, PageInfo pageInfo) {
    }

    public void onActivityPause() {
    }

    public void onEnterBackground() {
        inBackground = true;
    }

    public void onEnterForeground() {
        inBackground = false;
    }

    public void restorePlayback() {
    }
}
