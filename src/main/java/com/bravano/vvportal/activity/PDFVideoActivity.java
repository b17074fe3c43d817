/*
 * Plays one video of a book full screen in landscape, using a video view that belongs to a bound
 * PDFMediaService, with a control fragment, subtitles and a download-status display on top of it.
 * onCreate binds the service, registers a broadcast receiver, reads its state from the saved
 * bundle or the intent, and attaches a data fragment and the control fragment. Once the service
 * connects, the service's view is put into the layout and subtitle loading starts 500 ms later: a
 * download task, then a parse task, then a SubtitleLoadTask that finds the line for
 * currentPosition. Broadcasts, an EventBus event, user toggles and a database read all write
 * fileStatus, which is then pushed to the fragment. The shared fields playState, currentPosition
 * and videoSourceSet drive playback, and on exit they are broadcast back together with the toolbar
 * state.
 */
package com.bravano.vvportal.activity;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.touchv.app.R;

import com.android.volley.toolbox.ImageRequest;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.database.access.session.DatabaseManager;
import com.bravano.vvportal.database.access.session.DatabaseSession;
import com.bravano.vvportal.database.dao.session.LessonDao;
import com.bravano.vvportal.device.DeviceInfo;
import com.bravano.vvportal.lesson.StudyLogManager;
import com.bravano.vvportal.lesson.download.SubtitleDownloadTask;
import com.bravano.vvportal.lesson.event.LessonDownloadEvent;
import com.bravano.vvportal.listener.ViewerToolbarListener;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.service.download.BookDownloadManager;
import com.bravano.vvportal.manager.media.VideoPlayerUtils;
import com.bravano.vvportal.multimedia.subtitle.SubtitleData;
import com.bravano.vvportal.multimedia.subtitle.SubtitleItem;
import com.bravano.vvportal.multimedia.video.VideoControlFragment;
import com.bravano.vvportal.player.fragment.ViewerDataFragment;
import com.bravano.vvportal.player.task.SubtitleFileTask;
import com.bravano.vvportal.player.task.SubtitleLoadTask;
import com.bravano.vvportal.prefs.PreferenceStore;
import com.bravano.vvportal.cache.BookShelfCache;
import com.bravano.vvportal.util.ClickThrottle;
import com.bravano.vvportal.util.FileUtils;
import com.bravano.vvportal.util.FragmentTransactions;
import com.bravano.vvportal.viewer.pdf.mediacontroll.controller.PDFMediaService;
import com.bravano.vvportal.viewer.video.view.FullScreenVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Takes the callbacks of the media player, the video view's gestures, the control fragment and the
 * three subtitle tasks itself, so each listener is registered as this activity.
 */
public class PDFVideoActivity extends BaseActivity implements
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        FullScreenVideoView.GestureListener,
        ViewerToolbarListener,
        VideoControlFragment.VideoControlListener,
        SubtitleDownloadTask.SubtitleDownloadCallback,
        SubtitleLoadTask.SubtitleLoadCallback,
        SubtitleFileTask.SubtitleFileCallback,
        MediaPlayer.OnVideoSizeChangedListener {

    /**
     * Comes from mediaService.getVideoView() and is added to rootLayout while this screen shows
     * it; onDestroy removes it from the layout and sets the field to null, so every use checks for
     * null first.
     */
    private FullScreenVideoView videoView;
    /**
     * Main-thread handler for the 5 s toolbar hide, the 500 ms progress poll and the two delayed
     * 500 ms runnables; onDestroy clears all of them at once.
     */
    private Handler handler;
    private HideToolbarTask hideToolbarTask;
    private MediaServiceConnection serviceConnection;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; setupVideoView does nothing
     * while it is null.
     */
    private PDFMediaService mediaService;
    private VideoControlFragment videoFragment;
    private ProgressUpdater progressTask;
    private FragmentManager fragmentManager;
    private RelativeLayout rootLayout;
    private SubtitleData subtitleData;
    private ExecutorService executor;

    private TextView subtitleView;
    private View subtitleLayout;

    private DownloadReceiver downloadReceiver;

    //downloadTask
    private SubtitleDownloadTask subtitleDownloadTask;

    //loadTask
    private SubtitleFileTask subtitleFileTask;

    /**
     * Looked up by tag after recreation; it holds the running subtitle tasks so that
     * onRestoreInstanceState can hand their callbacks to the new activity.
     */
    private ViewerDataFragment viewerData;

    private ImageView firstImageView;

    /**
     * Read from videoView.getDuration() in onPrepared and kept across recreation; while it is 0,
     * onSeekEnd skips seeking and ProgressUpdater reports progress 0.
     */
    public int duration;
    /**
     * Upper end of the control fragment's seek bar, read from a resource; positions are scaled
     * between this range and duration.
     */
    public int seekBarMax;

    /**
     * Distance the subtitle layout moves up so that it stays clear of the controls while they are
     * shown.
     */
    private float controlSize;

    //state
    private int playState;
    /**
     * Download state code sent to the control fragment by updateFileStatus; it is written by
     * broadcasts, the EventBus event, onDownloadToggle and LoadStatusTask.
     */
    private int fileStatus;
    /**
     * Last value the seek bar reported while dragging; it is turned into a position only in
     * onSeekEnd.
     */
    private int pendingSeek;

    /**
     * Set by onPause when playback was running, so the next gain of window focus starts playback
     * again and seeks back.
     */
    private boolean restorePlayVideo;
    /**
     * Last known playback position, in the units of duration; it is saved across recreation and
     * sent back when the screen exits.
     */
    private int currentPosition;
    /**
     * Subtitles are loaded only when this is 1 and subtitleUrl is not empty.
     */
    private int hasSubtitle;
    private int bookId;
    private int mediaId;
    /**
     * Identifies this video to the pause and stop broadcasts and is sent back on exit.
     */
    private int linkId;
    private boolean offlineRead;
    private String imageUrl;
    private String subtitleUrl;
    private String videoUrl;

    private String imageLocalPath;
    private String videoLocalPath;

    //flags
    public boolean subtitleEnabled;
    private boolean hasWindowFocus;
    /**
     * Passed to the control fragment only when a new fragment is created.
     */
    private boolean pdfZoom;
    /**
     * True while animateSubtitle has raised the subtitle layout above the controls, so hiding the
     * controls slides it back only once.
     */
    private boolean subtitleShown;
    private boolean toolbarShown;
    /**
     * Guards prepareVideoSource so that the data source is set only once; stopPlayback clears it,
     * and it is kept across recreation.
     */
    private boolean videoSourceSet;

    //async
    private LoadStatusTask statusTask;


    /**
     * Delivered on the main thread; it marks only this book and media item as downloaded and shows
     * 100%.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLessonDownloadOk(LessonDownloadEvent event) {
        if (event.bookId == bookId && event.mediaId == mediaId) {
            // file status 3: downloaded
            fileStatus = 3;
            updateFileStatus();
            updateDownloadProgress(100);
        }
    }

    /**
     * Posted by scheduleToolbarHide and removed again by cancelHideToolbar, onUserInteract and
     * onDestroy.
     */
    class HideToolbarTask implements Runnable {
        @Override
        public void run() {
            hideToolbar();
        }
    }


    /**
     * Handles download progress and state for this media item, and pause or stop requests for this
     * link; each branch first checks its own ids.
     */
    class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action == null) return;

            //下载
            int eventBookId = intent.getIntExtra("KEY_BOOK_ID", -1);
            int eventMediaId = intent.getIntExtra("KEY_MEDIA_ID", -1);

            // Progress updates count only when both the book id and the media id match.
            if ("lesson_download_update_progress".equals(action)) {
                if (eventBookId == bookId && eventMediaId == mediaId) {
                    float percent = intent.getFloatExtra("KEY_SINGLE_VIDEO_PROGRESS", 0);
                    updateDownloadProgress(percent);
                }
                return;
            } else if ("download_stop".equals(action)) {
                // This action carries its own download id, which is compared with the book id
                // alone; a file already marked downloaded (3) keeps that state.
                int downloadBookId = intent.getIntExtra("KEY_DOWNLOAD_ID", -1);

                if (downloadBookId == bookId && fileStatus != 3) {
                    fileStatus = 2;
                    updateFileStatus();
                }
                return;
            } else if ("pdf_fullscreen_video_pause".equals(action)) {
                // Pause and stop requests are matched by link id only, not by book or media id.
                int eventLinkId = intent.getIntExtra("KEY_LINK_ID", -1);
                if (linkId == eventLinkId) {
                    pausePlayback();
                }
                return;
            } else if ("pdf_fullscreen_video_stop".equals(action)) {
                int eventLinkId = intent.getIntExtra("KEY_LINK_ID", -1);
                if (linkId == eventLinkId) {
                    stopPlayback();
                }
                return;
            }
            // The remaining download-state actions apply only when both ids match; any action that
            // falls through the switch resets the status to 0.
            if (eventBookId != bookId || eventMediaId != mediaId) return;
            // file status: 0 not present, 1 downloading, 2 paused, 4 waiting, 5 error
            switch (action) {
                case "lesson_download_wait":
                    fileStatus = 4;
                    break;
                case "lesson_download_start":
                    fileStatus = 1;
                    break;
                case "lesson_download_stop":
                    fileStatus = 2;
                    break;
                case "lesson_download_error":
                    fileStatus = 5;
                    break;
                default:
                    fileStatus = 0;
                    break;
            }
            updateFileStatus();
        }
    }

    @Override
    public void onPlayToggle() {
        if (playState == VideoState.PLAYING) pausePlayback();
        else startPlayback();
        resetHideTimer();
    }

    @Override
    public void onSeekProgress(int progress, boolean fromUser) {
        currentPosition = VideoPlayerUtils.scale(progress, seekBarMax, duration);
        loadSubtitles();
    }

    @Override
    public void setPendingSeek(int progress) {
        pendingSeek = progress;
    }

    @Override
    public void onSeekEnd() {
        scheduleToolbarHide(false);
        if (videoView != null && duration != 0) {
            currentPosition = VideoPlayerUtils.scale(pendingSeek, seekBarMax, duration);
            prepareVideoSource();
            videoView.seekTo(currentPosition);
        }
        if (playState == VideoState.PLAYING) {
            startPlayback();
        }
    }

    @Override
    public void onSubtitleSwitch() {
        if (subtitleEnabled) {
            subtitleEnabled = false;
            videoFragment.disableSubtitle();
            hideSubtitle();
        } else {
            subtitleEnabled = true;
            videoFragment.enableSubtitle();
            showSubtitleLayout();
            startSubtitleDownload();
        }
        PreferenceStore.setSubtitleEnabled(subtitleEnabled);
        resetHideTimer();
    }

    @Override
    public void onDownloadToggle() {
        if (fileStatus == 1) {
            fileStatus = 2;
            StudyLogManager.getInstance().cancelDownload(bookId, mediaId);
        } else {
            fileStatus = 1;
            StudyLogManager.getInstance().startDownload(bookId, offlineRead, mediaId);
            pauseFragmentVideo();
        }
        updateFileStatus();
    }

    @Override
    public void onLayoutSlide() {
        float videoTop = 0;
        if(videoView != null) videoTop = videoView.getY();
        if (toolbarShown) {
            subtitleLayout.setTranslationY(-videoTop);
            animateSubtitle(true);
        } else {
            ObjectAnimator slideOut = ObjectAnimator.ofFloat(subtitleLayout, "translationY", 0, -videoTop);
            slideOut.setDuration(300);
            slideOut.start();
        }
    }

    @Override
    public void onShareClick() {
    }

    @Override
    public void onReturnClick() {
        handleBack();
    }

    @Override
    public void onVideoLongPress() {
    }

    @Override
    public void onUserInteract() {
        cancelHideToolbar();
    }

    @Override
    public void onToolbarToggle() {
        toggleToolbar();
        scheduleToolbarHide(toolbarShown);
    }

    public ViewerDataFragment getViewerData() {
        return viewerData;
    }

    @Override
    public void onExitRequested() {
        exitActivity();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        pausePlayback();
        updateVideoState();
        resetPlayback();
    }

    @Override
    public void onSubtitleLoaded(SubtitleItem item) {
        setSubtitleText(item);
    }

    @Override
    public void onSubtitleDownloaded(int bookId, String url) {
        cancelSubtitleDownload();
        if (!TextUtils.isEmpty(subtitleUrl) && hasSubtitle == 1) {
            if (!subtitleUrl.equals(url)) return;
            subtitleFileTask = new SubtitleFileTask(bookId, url, this);
            subtitleFileTask.executeOnExecutor(BaseApplication.instance.executor);
            getViewerData().setFileTask(subtitleFileTask);
        }
    }

    @Override
    public void onSubtitleHidden() {
    }

    @Override
    public void onSubtitleDownloadFailed(int bookId, String url) {
        cancelSubtitleDownload();
    }

    @Override
    public void onSubtitleParsed(int bookId, String url, SubtitleData subtitleData) {
        cancelSubtitleTask();
        if (!TextUtils.isEmpty(subtitleUrl) && hasSubtitle == 1) {
            if (bookId != this.bookId || !subtitleUrl.equals(url) || subtitleData == null || subtitleData.items.isEmpty())
                return;
            this.subtitleData = subtitleData;
            loadSubtitles();
        }
    }

    /**
     * Reads the saved download status from the database on a background thread, writes it into
     * fileStatus and shows it afterwards, unless the activity is already destroyed.
     */
    private class LoadStatusTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            DatabaseSession session = DatabaseManager.getInstance().openSession();
            try {
                fileStatus = LessonDao.getInstance().getLessonStatus(session, bookId, mediaId);
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                // The session is closed in finally, so a failed query still releases it.
                DatabaseManager.getInstance().closeSession();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (!isDestroyed()) updateFileStatus();
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_pdf_video);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        bindMediaService();
        registerDownloadReceiver();
        readIntentExtras(savedInstanceState);
        initViewerData();
        initVideoFragment();
        findViews();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        detachDownloadListeners();
        unbindMediaService();
        BookShelfCache.unregisterReceiver(downloadReceiver);
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        cancelStatusTask();
        if (videoView != null && videoView.getParent() != null) {
            rootLayout.removeView(videoView);
        }
        videoView = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        int position = videoView != null ? videoView.getCurrentPosition() : 0;
        if (position != 0) {
            currentPosition = position;
        }
        if (playState == VideoState.PLAYING) {
            restorePlayVideo = true;
            pausePlayback();
            updateVideoState();
        }
        cancelProgressUpdate();
        if (videoView != null) videoView.release();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.setOnVideoSizeChangedListener(this);
        if (videoView != null) duration = videoView.getDuration();
        videoFragment.setProgress(VideoPlayerUtils.scale(currentPosition, duration, seekBarMax));
        if (currentPosition != 0 && hasWindowFocus && playState == VideoState.PLAYING) {
            if (videoView != null) videoView.seekTo(currentPosition);
            startPlayback();
        }
        resetHideTimer();
        updateVideoDuration();
        scheduleProgressUpdate();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        subtitleFileTask = getViewerData().getFileTask();
        if (subtitleFileTask != null) subtitleFileTask.setCallback(PDFVideoActivity.this);
        subtitleDownloadTask = getViewerData().getDownloadTask();
        if (subtitleDownloadTask != null) subtitleDownloadTask.setCallback(PDFVideoActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ClickThrottle.hideSystemBars(getWindow().getDecorView());
        if (videoView != null) videoView.resume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("KEY_TOOLBAR_SHOW", toolbarShown);
        outState.putInt("KEY_CURRENT_POSITION", currentPosition);
        outState.putInt("KEY_FILE_STATUS", fileStatus);
        outState.putInt("KEY_PLAY_STATE", playState);
        outState.putSerializable("KEY_SUBTITLE_DATA", subtitleData);
        outState.putBoolean("KEY_RESTORE_PLAY_VIDEO", restorePlayVideo);
        outState.putInt("KEY_DURATION", duration);
        outState.putBoolean("KEY_IS_SET_DATA_SOURCE", videoSourceSet);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        int vHeight = mp.getVideoHeight();
        int vWidth = mp.getVideoWidth();
        if (videoView != null) videoView.setVideoSize(vWidth, vHeight);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            ClickThrottle.hideSystemBars(getWindow().getDecorView());
        }
        hasWindowFocus = hasFocus;
        if (playState == VideoState.PLAYING && hasWindowFocus) {
            firstImageView.setVisibility(View.INVISIBLE);
            if (videoView != null) videoView.start();
        }
        if (restorePlayVideo && hasWindowFocus) {
            restorePlayVideo = false;
            startPlayback();
            updateVideoState();
            if (videoView != null && currentPosition != 0) videoView.seekTo(currentPosition);
            scheduleProgressUpdate();
        }
    }

    /**
     * Play-state codes; readIntentExtras defaults to PAUSE when no state is given.
     */
    private static class VideoState {
        public static final int PLAYING = 1;
        public static final int PAUSE = 2;
    }

    //find
    private void findViews() {
        rootLayout = findViewById(R.id.pdf_video);
        subtitleView = findViewById(R.id.tv_video_subtitle);
        subtitleLayout = findViewById(R.id.rl_video_subtitle);
        firstImageView = findViewById(R.id.iv_video_first_image);
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not running; unbindMediaService undoes this in
     * onDestroy.
     */
    private void bindMediaService() {
        serviceConnection = new MediaServiceConnection();
        Intent intent = new Intent(this, PDFMediaService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Registers with BookShelfCache for every action that DownloadReceiver handles; onDestroy
     * unregisters it there.
     */
    private void registerDownloadReceiver() {
        downloadReceiver = new DownloadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("lesson_download_wait");
        filter.addAction("lesson_download_start");
        filter.addAction("lesson_download_stop");
        filter.addAction("lesson_download_update_progress");
        filter.addAction("lesson_download_error");
        filter.addAction("download_stop");
        filter.addAction("pdf_fullscreen_video_pause");
        filter.addAction("pdf_fullscreen_video_stop");
        BookShelfCache.registerReceiver(downloadReceiver, filter);
    }

    /**
     * Sets up helpers and reads the link's ids and paths from the intent. The saved bundle takes
     * priority for the play state; restorePlayVideo and duration come only from the bundle, and
     * the intent uses different keys for position and source-set.
     */
    private void readIntentExtras(Bundle savedInstanceState) {
        subtitleEnabled = PreferenceStore.getSubtitleEnabled();
        fragmentManager = getSupportFragmentManager();
        seekBarMax = getResources().getInteger(R.integer.seek_bar_max);
        controlSize = getResources().getDimension(R.dimen.btn_video_ctrl_size);
        handler = new Handler();
        hideToolbarTask = new HideToolbarTask();
        progressTask = new ProgressUpdater();
        executor = Executors.newCachedThreadPool();
        Intent intent = getIntent();
        hasSubtitle = intent.getIntExtra("KEY_HAS_SUBTITLE", 0);
        subtitleUrl = intent.getStringExtra("KEY_SUBTITLE_URL");
        bookId = intent.getIntExtra("KEY_BOOK_ID", -1);
        offlineRead = intent.getBooleanExtra("KEY_OFFLINE_READ", false);
        mediaId = intent.getIntExtra("KEY_MEDIA_ID", -1);
        linkId = intent.getIntExtra("KEY_LINK_ID", -1);
        imageUrl = intent.getStringExtra("KEY_IMAGE_URL");
        imageLocalPath = intent.getStringExtra("KEY_IMAGE_LOCAL_PATH");

        pdfZoom = intent.getBooleanExtra("KEY_PDF_VIDEO_ZOOM", false);
        videoLocalPath = intent.getStringExtra("KEY_VIDEO_LOCAL_PATH");
        videoUrl = intent.getStringExtra("KEY_VIDEO_NTE_PATH");

        int startPlayState;
        int status;
        boolean sourceSet;
        if (savedInstanceState != null) {
            toolbarShown = savedInstanceState.getBoolean("KEY_TOOLBAR_SHOW", true);
            subtitleData = (SubtitleData) savedInstanceState.getSerializable("KEY_SUBTITLE_DATA");
            startPlayState = savedInstanceState.getInt("KEY_PLAY_STATE", VideoState.PAUSE);
            currentPosition = savedInstanceState.getInt("KEY_CURRENT_POSITION", 0);
            status = savedInstanceState.getInt("KEY_FILE_STATUS", 0);
            restorePlayVideo = savedInstanceState.getBoolean("KEY_RESTORE_PLAY_VIDEO", false);
            duration = savedInstanceState.getInt("KEY_DURATION");
            sourceSet = savedInstanceState.getBoolean("KEY_IS_SET_DATA_SOURCE");
        } else {
            toolbarShown = true;
            subtitleData = null;
            startPlayState = intent.getIntExtra("KEY_PLAY_STATE", VideoState.PAUSE);
            currentPosition = intent.getIntExtra("KEY_CURRENT_MEDIA_POSITION", 0);
            status = intent.getIntExtra("KEY_FILE_STATUS", 0);
            sourceSet = intent.getBooleanExtra("KEY_VIDEO_IS_SET_DATA_SOURCE",false);
        }
        playState = startPlayState;
        fileStatus = status;
        videoSourceSet = sourceSet;
    }

    //control
    private void showToolbar() {
        if (videoFragment != null) {
            toolbarShown = true;
            FragmentTransaction transaction = FragmentTransactions.beginTransaction(fragmentManager);
            transaction.show(videoFragment);
            transaction.commit();
            animateSubtitle(true);
        }
    }

    /**
     * Hides the control fragment and lets the subtitles slide back down.
     */
    private void hideToolbar() {
        if (videoFragment != null) {
            toolbarShown = false;
            FragmentTransaction transaction = FragmentTransactions.beginTransaction(fragmentManager);
            transaction.hide(videoFragment);
            transaction.commit();
            animateSubtitle(false);
        }
    }

    private void pauseFragmentVideo() {
        if (videoFragment != null) {
            videoFragment.pause();
        }
    }

    /**
     * Reuses a data fragment found by tag after recreation, so the subtitle tasks it holds are not
     * lost.
     */
    private void initViewerData() {
        String tag = "frag_viewer_data_video";
        viewerData = (ViewerDataFragment) fragmentManager.findFragmentByTag(tag);
        if (viewerData == null) {
            viewerData = new ViewerDataFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(viewerData, tag);
            transaction.commit();
        }
    }

    /**
     * Reuses an existing control fragment if there is one; the listener is set in both cases, so a
     * reused fragment reports to the new activity.
     */
    private void initVideoFragment() {
        videoFragment = VideoPlayerUtils.findVideoFragment(fragmentManager);
        FragmentTransaction transaction = FragmentTransactions.beginTransaction(fragmentManager);
        if (videoFragment == null) {
            videoFragment = VideoControlFragment.newInstance(true, pdfZoom);
            VideoPlayerUtils.addFragment(transaction, videoFragment);
        }
        videoFragment.setListener(this);
    }

    private void scheduleProgressUpdate() {
        // Removing the callback before posting keeps only one chain of polling running.
        handler.removeCallbacks(progressTask);
        handler.postDelayed(progressTask, 500);
    }

    /**
     * Clears both the activity's and viewerData's reference, so a new parse task can start.
     */
    private void cancelSubtitleTask() {
        getViewerData().setFileTask(null);
        subtitleFileTask = null;
    }

    /**
     * Clears both references, so a new download can start.
     */
    private void cancelSubtitleDownload() {
        getViewerData().setDownloadTask(null);
        subtitleDownloadTask = null;
    }


    //start
    private void startSubtitleDownload() {
        if (!TextUtils.isEmpty(subtitleUrl) && hasSubtitle == 1) {
            videoFragment.showSubtitleLoading();
            if (!subtitleEnabled) return;
            if (subtitleData == null || subtitleData.items.isEmpty()) {
                try {
                    File file = FileUtils.getSubtitleFile(bookId, subtitleUrl);
                    if (file != null && !file.exists()) {
                        if (subtitleDownloadTask == null) {
                            subtitleDownloadTask = new SubtitleDownloadTask(bookId, subtitleUrl, this);
                            subtitleDownloadTask.executeOnExecutor(BaseApplication.instance.executor);
                            getViewerData().setDownloadTask(subtitleDownloadTask);
                        }
                    } else {
                        if (subtitleFileTask == null) {
                            subtitleFileTask = new SubtitleFileTask(bookId, subtitleUrl, this);
                            subtitleFileTask.executeOnExecutor(BaseApplication.instance.executor);
                            getViewerData().setFileTask(subtitleFileTask);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                loadSubtitles();
            }
        } else {
            videoFragment.hideSubtitleLoading();
        }
    }

    /**
     * Each call runs a new SubtitleLoadTask on this activity's cached thread pool, which picks the
     * item for currentPosition and calls back onSubtitleLoaded.
     */
    private void loadSubtitles() {
        if (!subtitleEnabled) return;
        if (TextUtils.isEmpty(subtitleUrl) || hasSubtitle == 0) return;
        new SubtitleLoadTask(subtitleData, currentPosition, this).executeOnExecutor(executor);
    }

    /**
     * In a Volley ImageRequest, width and height of 0 mean no resizing; errors are ignored, so the
     * poster simply stays empty.
     */
    private void loadFirstImage() {
        ImageRequest imageRequest = new ImageRequest(imageUrl, bitmap -> onFirstImageLoaded(bitmap), 0, 0,
                ImageView.ScaleType.CENTER_CROP, Bitmap.Config.ARGB_8888, error -> {
                });
        BaseApplication.instance.requestQueue.add(imageRequest);
    }

    /**
     * Cancels any earlier status read, so only one runs at a time.
     */
    private void startStatusTask() {
        cancelStatusTask();
        statusTask = new LoadStatusTask();
        statusTask.executeOnExecutor(BaseApplication.instance.executor);
    }


    //cancel
    private void cancelHideToolbar() {
        handler.removeCallbacks(hideToolbarTask);
    }

    private void cancelProgressUpdate() {
        handler.removeCallbacks(progressTask);
    }

    /**
     * Interrupts the task if it is running and drops the reference.
     */
    private void cancelStatusTask() {
        if (statusTask != null) {
            statusTask.cancel(true);
            statusTask = null;
        }
    }

    //set
    private void setupVideoView() {
        if(!TextUtils.isEmpty(imageLocalPath)){
            File file = new File(imageLocalPath);
            if(file.exists()){
                firstImageView.setImageURI(Uri.fromFile(file));
            }else{
                loadFirstImage();
            }
        }
        if (playState == VideoState.PLAYING || currentPosition > 0) {
            firstImageView.setVisibility(View.INVISIBLE);
        }

        if (mediaService != null) {
            videoView = mediaService.getVideoView();
            if (videoView != null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                videoView.setLayoutParams(params);
                rootLayout.addView(videoView, 0);
                videoView.setKeepScreenOn(true);
                videoView.setOnPreparedListener(this);
                videoView.setOnCompletionListener(this);
                videoView.setGestureListener(this);
                videoView.setVideoSizeChangeListener(this);
                prepareVideoSource();
                updateVideoState();
                updateFileStatus();
                startStatusTask();
                // After 500 ms, subtitle visibility follows the saved preference.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSubtitle();
                    }
                }, 500);
            }
        }
    }

    /**
     * Shows or hides the subtitle layout according to the saved preference.
     */
    private void showSubtitle() {
        if (subtitleEnabled) {
            showSubtitleLayout();
        } else {
            hideSubtitle();
        }
    }

    private void showSubtitleLayout() {
        subtitleLayout.setVisibility(View.VISIBLE);
    }

    private void hideSubtitle() {
        subtitleLayout.setVisibility(View.INVISIBLE);
    }


    /**
     * Sets the source first so the pause has a prepared view to act on, then stops polling.
     */
    private void pausePlayback() {
        prepareVideoSource();
        if (videoView != null) videoView.pause();
        playState = VideoState.PAUSE;
        cancelProgressUpdate();
    }

    /**
     * When the position is exactly at the end, playback rewinds: for example, with duration 60000
     * and currentPosition 60000 it seeks to 0 and rewinds the control fragment.
     */
    private void startPlayback() {
        prepareVideoSource();
        firstImageView.setVisibility(View.INVISIBLE);
        if (videoView != null) videoView.start();
        if (currentPosition == duration) {
            resetPlayback();
        }
        playState = VideoState.PLAYING;
        scheduleProgressUpdate();
    }

    /**
     * With no back stack entries, the back press closes the screen through exitActivity, which
     * broadcasts state; otherwise it pops a fragment.
     */
    private void handleBack() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() == 0) exitActivity();
        else super.onBackPressed();
    }


    /**
     * setupVideoView needs the service's view, so it runs only here; subtitle loading follows 500
     * ms later on the handler.
     */
    class MediaServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            PDFMediaService.MediaBinder binder = (PDFMediaService.MediaBinder) iBinder;
            mediaService = binder.getService();
            setupVideoView();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startSubtitleDownload();
                }
            }, 500);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mediaService = null;
        }
    }


    /**
     * Shows the downloaded poster and caches it to imageLocalPath.
     */
    private void onFirstImageLoaded(Bitmap bitmap) {
        saveBitmap(imageLocalPath, bitmap);
        firstImageView.setImageBitmap(bitmap);
    }


    /**
     * Writes the bitmap as JPEG at quality 80 on the application executor. An empty path, a null
     * bitmap or storage that cannot be written skips the save, and the stream is closed in
     * finally.
     */
    private void saveBitmap(final String localPath, final Bitmap bitmap) {
        if (TextUtils.isEmpty(localPath)) return;
        BaseApplication.instance.executor.execute(new Runnable() {
            @Override
            public void run() {
                if (bitmap == null || !FileUtils.canWriteStorage()) return;
                File file = new File(localPath);
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file.getAbsolutePath());
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                    fos.flush();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            ErrorLogger.log(e);
                        }
                    }
                }
            }
        });
    }


    /**
     * Slides from the current offset to the video view's top offset over 300 ms.
     */
    private void slideSubtitleOut() {
        float videoTop = 0;
        if (videoView != null) videoTop = videoView.getY();
        ObjectAnimator slideOut = ObjectAnimator.ofFloat(subtitleLayout, "translationY", subtitleLayout.getTranslationY(), -videoTop);
        slideOut.setDuration(300).start();
    }


    /**
     * With the controls shown, the layout slides up to -controlSize if it has no layout yet
     * (bottom 0) or sits too close to the screen bottom. For example, screen height 1080, bottom
     * 1000 and controlSize 120 leave space 80 < 120, so it slides. Hiding slides it back only if
     * it was raised.
     */
    private void animateSubtitle(boolean controlsShown) {
        int subtitleBottom = subtitleLayout.getBottom();
        int spaceBelow = DeviceInfo.getScreenHeight() - subtitleBottom;
        //controls shown
        if (controlsShown) {
            if (subtitleBottom == 0 || (spaceBelow < controlSize)) {
                float y = subtitleLayout.getTranslationY();
                ObjectAnimator slideIn = ObjectAnimator.ofFloat(subtitleLayout, "translationY", y, -controlSize);
                slideIn.setDuration(300).start();
                subtitleShown = true;
            }
            //controls hidden
        } else if (subtitleShown) {
            slideSubtitleOut();
            subtitleShown = false;
        }
    }

    /**
     * Tells the fragment the duration reported by the view.
     */
    private void updateVideoDuration() {
        if (videoView != null)
            videoFragment.setDuration(videoView.getDuration());
    }

    /**
     * Pushes buffer and play progress every 500 ms. The buffer percentage is multiplied by 1000
     * before it is compared with seekBarMax; a position of 0 falls back to currentPosition;
     * polling continues until both buffer and progress reach seekBarMax.
     */
    class ProgressUpdater implements Runnable {
        @Override
        public void run() {
            int bufferPercent = 0;
            if (videoView != null) {
                bufferPercent = videoView.getBufferPercentage() * 1000;
                videoFragment.setBufferProgress(bufferPercent);
            }
            int position = videoView != null ? videoView.getCurrentPosition() : 0;
            if (position == 0) position = currentPosition;
            int progress = 0;
            if (duration != 0) progress = VideoPlayerUtils.scale(position, duration, seekBarMax);
            videoFragment.setProgress(progress);
            if (bufferPercent < seekBarMax || progress < seekBarMax) {
                handler.postDelayed(this, 500);
            }
        }
    }

    /**
     * A null item clears the text, so no old line stays on screen between subtitles.
     */
    private void setSubtitleText(SubtitleItem subtitleItem) {
        if (subtitleItem != null) {
            subtitleView.setText(subtitleItem.text);
        } else {
            subtitleView.setText("");
        }
    }


    //update
    private void updateVideoState() {
        if (playState == VideoState.PLAYING) {
            videoFragment.showPauseIcon();
        } else {
            videoFragment.showPlayIcon();
        }
    }

    /**
     * Caps the value at 100 and cuts off the fraction: 57.8 is shown as "57%".
     */
    private void updateDownloadProgress(float percent) {
        if (videoFragment != null) {
            if (percent > 100) percent = 100;
            videoFragment.setPercentText(String.format("%d%%", (int) percent));
        }
    }

    private void updateFileStatus() {
        if (videoFragment != null) videoFragment.setFileStatus(fileStatus);
    }

    /**
     * The view belongs to the service and can outlive this activity, so its listeners must stop
     * pointing here.
     */
    private void clearVideoListeners() {
        if (videoView != null) {
            videoView.setOnPreparedListener(null);
            videoView.setOnCompletionListener(null);
            videoView.setGestureListener(null);
            videoView.setVideoSizeChangeListener(null);
        }
    }

    /**
     * Rewinds both the view and the fragment to 0.
     */
    private void resetPlayback() {
        prepareVideoSource();
        currentPosition = 0;
        if (videoView != null) videoView.seekTo(0);
        videoFragment.rewind();
    }

    /**
     * Does nothing without a view or once the source is set. A local file that exists is
     * preferred, otherwise the network URL is used.
     */
    private void prepareVideoSource() {
        if (videoView == null || videoSourceSet) return;
        if (!TextUtils.isEmpty(videoLocalPath) && new File(videoLocalPath).exists()) {
            videoView.setVideoPath(videoLocalPath);
        } else {
            videoView.setVideoURI(Uri.parse(videoUrl));
        }
        videoSourceSet = true;
    }

    /**
     * Stops the player and clears videoSourceSet, so the next play sets the source again.
     */
    private void stopPlayback() {
        pausePlayback();
        updateVideoState();
        if (videoView != null) {
            videoView.stop();
            videoSourceSet = false;
        }
    }

    /**
     * Finishes through the default back handling, then gives up the view and reports state to
     * whoever listens.
     */
    private void exitActivity() {
        super.onBackPressed();
        exitFullscreen();
    }

    /**
     * Detaches the view, then broadcasts the play state, link, position and toolbar state so the
     * caller can continue from them. Running subtitle tasks are cancelled and the book's download
     * is cancelled through BookDownloadManager.
     */
    private void exitFullscreen() {
        rootLayout.removeView(videoView);
        clearVideoListeners();
        Intent intent = new Intent("com.bravano.vvportal.viewer.exist.fullscreen.video");
        intent.putExtra("KEY_MEDIA_PLAY_STATE", playState);
        intent.putExtra("KEY_MEDIA_LINK_ID", linkId);
        intent.putExtra("KEY_MEDIA_PLAY_POSITION", currentPosition);
        intent.putExtra("KEY_MEDIA_SHOW_TOOL_BAR", toolbarShown);
        BookShelfCache.sendBroadcast(intent);
        detachDownloadListeners();
        if (subtitleDownloadTask != null) {
            subtitleDownloadTask.cancel(true);
            cancelSubtitleDownload();
        }
        if (subtitleFileTask != null) {
            subtitleFileTask.cancel(true);
            cancelSubtitleTask();
        }
        BookDownloadManager.getInstance().cancelDownload(bookId);
    }

    /**
     * Leaves the tasks running but drops their callbacks to this activity.
     */
    private void detachDownloadListeners() {
        if (subtitleFileTask != null) subtitleFileTask.setCallback(null);
        if (subtitleDownloadTask != null) subtitleDownloadTask.setCallback(null);
    }

    /**
     * Balances the bind made in onCreate.
     */
    private void unbindMediaService() {
        unbindService(serviceConnection);
    }

    //toggle
    private boolean toggleToolbar() {
        if (toolbarShown) hideToolbar();
        else showToolbar();
        return toolbarShown;
    }

    //schedule
    private void scheduleToolbarHide(boolean hideLater) {
        handler.removeCallbacks(hideToolbarTask);
        if (hideLater) {
            handler.postDelayed(hideToolbarTask, 5000);
        }
    }

    //reset
    private void resetHideTimer() {
        updateVideoState();
        scheduleToolbarHide(true);
    }

}
