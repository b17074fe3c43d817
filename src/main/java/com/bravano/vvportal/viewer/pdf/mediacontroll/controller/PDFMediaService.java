package com.bravano.vvportal.viewer.pdf.mediacontroll.controller;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;

import com.bravano.vvportal.cache.BookShelfCache;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.reader.core.media.model.PageInfo;
import com.bravano.vvportal.reader.core.media.model.PageInfoExtra;
import com.bravano.vvportal.reader.core.state.BookState;
import com.bravano.vvportal.util.NotificationHelper;
import com.bravano.vvportal.viewer.pdf.mediacontroll.ui.PageBox;
import com.bravano.vvportal.viewer.pdf.mediacontroll.ui.PageLinkBox;
import com.bravano.vvportal.viewer.video.view.FullScreenVideoView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * The reader's page media service, started (in the foreground, with the media notification) and
 * bound by the reader. It keeps the book state and the pages whose media are loaded and played,
 * plays a page's audio with a MediaPlayer (reporting its progress while it plays) and hands a
 * page's video to the video view, and tells the reader through its {@link Callback}.
 */
public class PDFMediaService extends Service {
    /**
     * pauseMedia sends this on every pause, of video as well as audio.
     */
    public static final String ACTION_AUDIO_PAUSED = "com.bravano.vvportal.viewer.media.audio.paused";

    private static final int NOTIFICATION_ID = 0x4d454449;
    /**
     * While audio plays, its progress is reported every half second.
     */
    private static final long PROGRESS_INTERVAL = 500;

    private final MediaBinder binder = new MediaBinder();
    /**
     * This handler is on the main looper, so progressTask and the callbacks it makes run on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // Once the audio is paused or stopped, the task stops posting itself again; playAudio
            // posts it anew.
            if (isAudioPlaying()) {
                int duration = player.getDuration();
                // A duration of 0 or less skips the report and avoids division by zero. 100L keeps
                // the product a long for long audio: 30 s into 120 s gives 30000 * 100 / 120000 =
                // 25.
                if (callback != null && duration > 0) {
                    callback.onProgressChanged((int) (player.getCurrentPosition() * 100L / duration));
                }
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };
    private Callback callback;
    private BookState bookState;
    private HashSet<Integer> pageSet = new HashSet<>();
    private ArrayList<Integer> playPageList = new ArrayList<>();
    /**
     * Pages already announced through onMediaBound; only resetMedia clears it.
     */
    private final HashSet<Integer> preparedPages = new HashSet<>();
    private int startMedia;
    private PageInfo currentMedia;
    /** The audio player of currentMedia, or null when no audio is loaded. */
    private MediaPlayer player;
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

        void onToolBarStateChanged(boolean singlePage, boolean canRightToLeft, boolean isInChapter, int progress);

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
        // If the system kills the service, it is not recreated.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // releasePlayer also drops the pending progress task, so no progress reaches the callback
        // after this.
        releasePlayer();
        super.onDestroy();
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

    /**
     * Keeps the pages whose media are to be loaded and those to be played, and binds their media.
     * Audio of a page no longer played stops; the first played page with media becomes the current
     * media, so that the play button plays it.
     */
    public void loadPageMedia(HashSet<Integer> loadPageSet, ArrayList<Integer> playPageList, boolean isFirstSync,
                              boolean isFirstForMedia) {
        // Both collections are kept by reference, not copied.
        pageSet = loadPageSet;
        this.playPageList = playPageList;
        // Pages prepared earlier are not announced again.
        preparePageMedia(new ArrayList<>(loadPageSet));
        // Media of a page that is no longer played is stopped first, so a new current media can
        // then be picked.
        if (currentMedia != null && !playPageList.contains(currentMedia.pageNo)) {
            stopPlayback(0);
        }
        if (currentMedia == null) {
            // The first page in playPageList order that has media wins, not the lowest page
            // number.
            for (int pageNo : playPageList) {
                PageInfo page = getPage(pageNo);
                if (page != null && !page.media.isEmpty()) {
                    currentMedia = page;
                    break;
                }
            }
        }
    }

    public void setPageSet(HashSet<Integer> pageSet) {
        this.pageSet = pageSet;
    }

    /** Whether every page of pageList has its media prepared. */
    public boolean hasPageMedia(ArrayList<Integer> pageList) {
        // An empty pageList gives true.
        return preparedPages.containsAll(pageList);
    }

    /** Marks the pages' media prepared and tells the reader of each page that has media. */
    public void preparePageMedia(ArrayList<Integer> pageList) {
        for (int pageNo : pageList) {
            PageInfo page = getPage(pageNo);
            // add runs first, so a page with no media, no PageInfo or no callback yet is still
            // marked prepared, and is never announced later.
            if (preparedPages.add(pageNo) && page != null && !page.media.isEmpty() && callback != null) {
                callback.onMediaBound(page);
            }
        }
    }

    public boolean isAudioPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * Plays the page's media: its audio with the player (going on from a pause when it is the
     * current media), or else its video in the video view.
     */
    public void playMedia(PageInfo pageInfo) {
        if (pageInfo == null) {
            return;
        }
        PageInfo.Media audio = findMedia(pageInfo, "audio");
        PageInfo.Media video = findMedia(pageInfo, "video");
        // Audio wins when a page has both; only the first media of each type is used.
        if (audio != null) {
            playAudio(pageInfo, audio.file);
        } else if (video != null) {
            playVideo(pageInfo, video.file);
        }
    }

    public void playMediaAt(int pageIndex, int linkIndex, int playMode) {
        playMedia(getPage(pageIndex));
    }

    /** Pauses the audio or the video that plays, and tells the reader and the audio progress. */
    public void pauseMedia() {
        boolean paused = false;
        if (isAudioPlaying()) {
            player.pause();
            // The task is removed at once rather than left to notice the pause on its next run.
            handler.removeCallbacks(progressTask);
            paused = true;
        } else if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            paused = true;
        }
        if (paused) {
            notifyState(currentMedia, false);
            BookShelfCache.sendBroadcast(new Intent(ACTION_AUDIO_PAUSED));
        }
    }

    /** Stops and forgets the current media when it is stopPage's. */
    public void stopMedia(PageInfo stopPage) {
        // Compared by identity: only the very PageInfo object that is current stops playback.
        if (currentMedia == stopPage) {
            stopPlayback(0);
        }
    }

    /** Stops the audio and the video, and forgets the current media. */
    public void stopPlayback(int reason) {
        // Read before releasePlayer clears it, so onStopAudio is sent whenever audio was loaded,
        // even paused.
        boolean hadAudio = player != null;
        releasePlayer();
        // Only a playing video is stopped; a paused one stays in the view.
        if (videoView != null && videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        currentMedia = null;
        if (hadAudio && callback != null) {
            callback.onStopAudio();
        }
    }

    public void resetMedia() {
        stopPlayback(0);
        // Once cleared, every page with media is announced again when it is next prepared.
        preparedPages.clear();
    }

    public PageInfo getCurrentMedia() {
        return currentMedia;
    }

    /** The files of the current media's page. */
    public String[] getMediaUrls() {
        if (currentMedia == null) {
            // An empty array, never null, when nothing is current.
            return new String[0];
        }
        String[] urls = new String[currentMedia.media.size()];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = currentMedia.media.get(i).file;
        }
        return urls;
    }

    public void setVideoView(FullScreenVideoView videoView) {
        this.videoView = videoView;
    }

    public FullScreenVideoView getVideoView() {
        return videoView;
    }

    /** The play button pauses the audio that plays, or plays the current media. */
    public void onMediaControlButtonClicked(View view) {
        // Paused audio counts as not playing, so the button resumes currentMedia. With no current
        // media, nothing happens.
        if (isAudioPlaying()) {
            pauseMedia();
        } else {
            playMedia(currentMedia);
        }
    }

    /** A tap on a page's media box pauses its audio while it plays, and plays it otherwise. */
    public void onPageBoxClicked(PageBox box) {
        PageInfo page = box != null ? box.getPageInfo() : null;
        // A tap on another page's box, or on this one while paused, plays that page, replacing any
        // current audio.
        if (page != null && page == currentMedia && isAudioPlaying()) {
            pauseMedia();
        } else {
            playMedia(page);
        }
    }

    /**
     * A tap on a link area: the box's link leads to its page when its target is a page number, or
     * is opened by the reader otherwise.
     */
    public void onPageLinkClicked(PageLinkBox box, PageInfo pageInfo) {
        int index = box != null ? box.getLinkIndex() : 0;
        // A null box means link 0. An out-of-range index, a null page or no callback ignores the
        // tap.
        if (pageInfo == null || index < 0 || index >= pageInfo.links.size() || callback == null) {
            return;
        }
        PageInfo.Link link = pageInfo.links.get(index);
        // Only all digits counts as a page number: "12" is one, while "12a", "" and null go to
        // onLinkParsed.
        if (link.target != null && link.target.matches("\\d+")) {
            callback.onPageNumberParsed(link.target);
        } else {
            // The page & qiuheti & rect & qiuheti & index form that onLinkParsed takes; page 3,
            // link 1 gives "3&qiuheti&" + rect + "&qiuheti&1".
            callback.onLinkParsed(pageInfo.pageNo + "&qiuheti&" + link.rect + "&qiuheti&" + index);
        }
    }

    public void onActivityPause() {
    }

    public void onEnterBackground() {
        inBackground = true;
    }

    public void onEnterForeground() {
        inBackground = false;
    }

    /** Tells the reader again what the current media is and whether it plays. */
    public void restorePlayback() {
        if (currentMedia != null) {
            // && binds tighter than ||, so this is true when audio plays, or when a video view
            // exists and plays.
            notifyState(currentMedia, isAudioPlaying() || videoView != null && videoView.isPlaying());
        }
    }

    private void playAudio(PageInfo pageInfo, String file) {
        // A new player is made only for another page or after a release. The same page with its
        // player kept goes on from where it paused.
        if (player == null || currentMedia != pageInfo) {
            // Stops any video too, tells onStopAudio for the old audio and clears currentMedia
            // before the new one is set.
            stopPlayback(0);
            player = new MediaPlayer();
            try {
                player.setDataSource(file);
                // prepare is synchronous and blocks this thread while the file loads.
                player.prepare();
            } catch (IOException | RuntimeException e) {
                ErrorLogger.log(e);
                releasePlayer();
                return;
            }
            player.setOnCompletionListener(mp -> onAudioCompleted(pageInfo));
            currentMedia = pageInfo;
        }
        player.start();
        notifyState(pageInfo, true);
        // The task is removed before it is posted, so repeated plays never run two progress tasks.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    private void onAudioCompleted(PageInfo pageInfo) {
        // The player is released at the end, so playing the page again reloads the file;
        // currentMedia stays set.
        releasePlayer();
        if (callback != null) {
            // 100 is sent explicitly, since the last periodic report may fall short of the end.
            callback.onProgressChanged(100);
        }
        notifyState(pageInfo, false);
        if (callback != null) {
            callback.onMediaFinished();
        }
    }

    private void playVideo(PageInfo pageInfo, String file) {
        if (videoView == null) {
            return;
        }
        // Releases any audio and clears currentMedia before this video becomes current.
        stopPlayback(0);
        currentMedia = pageInfo;
        videoView.setOnCompletionListener(mp -> {
            notifyState(pageInfo, false);
            if (callback != null) {
                callback.onMediaFinished();
            }
        });
        videoView.setVideoPath(file);
        videoView.start();
        notifyState(pageInfo, true);
    }

    private void releasePlayer() {
        handler.removeCallbacks(progressTask);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void notifyState(PageInfo pageInfo, boolean isPlaying) {
        if (callback != null) {
            // Every state change carries a new, empty PageInfoExtra.
            callback.onMediaStateChanged(pageInfo, isPlaying, new PageInfoExtra());
        }
    }

    private PageInfo getPage(int pageNo) {
        // Until setBookState is called, no page is found and callers get null.
        return bookState != null ? bookState.getPage(pageNo) : null;
    }

    private static PageInfo.Media findMedia(PageInfo pageInfo, String type) {
        // Returns the first media in list order whose type matches exactly.
        for (PageInfo.Media media : pageInfo.media) {
            if (type.equals(media.type)) {
                return media;
            }
        }
        return null;
    }
}
