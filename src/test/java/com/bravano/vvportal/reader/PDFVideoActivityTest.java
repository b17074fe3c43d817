/*
 * Robolectric tests for the full-screen video player that the reader opens from a book's video
 * link. Setup serves the book fixtures and adds a poster image, a two-cue subtitle file and a
 * 200000-byte video to that book's folder, then binds the media service. The helpers open the
 * reader and tap the link, build the player from the intent this starts, and give the service's
 * shadow video view a 60 s duration and a prepared event. The tests then cover play, pause and
 * seek, hiding the controls, subtitles, download, remote broadcasts, back and rotation.
 */
package com.bravano.vvportal.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bravano.vvportal.TestServer;
import com.bravano.vvportal.activity.BookActivity;
import com.bravano.vvportal.activity.PDFVideoActivity;
import com.bravano.vvportal.cache.BookShelfCache;
import com.bravano.vvportal.multimedia.video.VideoControlFragment;
import com.bravano.vvportal.service.download.BookDownloadManager;
import com.bravano.vvportal.viewer.pdf.mediacontroll.controller.PDFMediaService;
import com.bravano.vvportal.viewer.video.view.FullScreenVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import cn.touchv.app.R;
import standin.server.AppServer;

/** Native graphics: the poster the player saves is a real JPEG that it shows again after a rotation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PDFVideoActivityTest {
    /**
     * Gives each test a fresh root folder that the served files are written into.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppServer server;
    private PDFMediaService service;
    private ActivityController<BookActivity> reader;
    private ActivityController<PDFVideoActivity> video;

    @Before
    public void serveVideo() throws Exception {
        server = BookActivityTest.serveBook(folder);
        File book = new File(folder.getRoot(), "books/3");
        // A 16x9 image written as v.png, the source of the poster that the first test waits for.
        ImageIO.write(new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB), "png", new File(book, "v.png"));
        // Two cues: 0 to 5 s shows "First line" and 10 to 20 s shows "Second line"; the gap from 5
        // to 10 s has no cue, which the 7000 ms seek relies on to get an empty line.
        Files.write(new File(book, "v.srt").toPath(), ("1\n00:00:00,000 --> 00:00:05,000\nFirst line\n\n"
                + "2\n00:00:10,000 --> 00:00:20,000\nSecond line\n").getBytes(StandardCharsets.UTF_8));
        // 200000 zero bytes, the length the download test checks in the downloaded copy.
        Files.write(new File(book, "v.mp4").toPath(), new byte[200000]);
        // Kept so the tests read the video view from the service, not from the player activity.
        service = BookActivityTest.bindMediaService();
    }

    @After
    public void stop() throws Exception {
        BookActivityTest.stop(server);
    }

    /** Opens book 3 and taps its video link; the intent the reader starts. */
    private Intent tapVideoLink() throws Exception {
        // Opened once and kept, so a second tap in the same test reaches the reader that got the
        // player's state back.
        if (reader == null) {
            reader = BookActivityTest.open(2);
        }
        BookActivityTest.tap(BookActivityTest.pages(reader), 0.75f);
        // Takes the next intent the shadow recorded as started, which is the player launch caused
        // by the tap.
        return shadowOf(reader.get()).getNextStartedActivity();
    }

    /** Starts the player from the video link and prepares its 60 s video. */
    private FullScreenVideoView startVideo() throws Exception {
        video = Robolectric.buildActivity(PDFVideoActivity.class, tapVideoLink()).setup();
        // Gives the player's window focus after setup, as a shown window gets, before the queued
        // work is run.
        video.windowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        FullScreenVideoView view = service.getVideoView();
        // A shadow video view does not decode media, so the duration and the prepared event are
        // supplied by hand; 60000 is the length that seekTo divides by.
        shadowOf(view).setDuration(60000);
        shadowOf(view).getOnPreparedListener().onPrepared(new MediaPlayer());
        return view;
    }

    private <T extends View> T view(int id) {
        return video.get().findViewById(id);
    }

    /** Drags the seek bar to the time, as the member does. */
    private void seekTo(int ms) {
        SeekBar bar = view(R.id.sb_video_progress);
        // Maps the time onto the bar's range: 30000 ms with a max of 1000 gives 30000 * 1000 /
        // 60000 = 500. The long cast keeps ms * max from overflowing int.
        int progress = (int) ((long) ms * bar.getMax() / 60000);
        // Reports a change made by the user and then the release, in the order a real drag would
        // give.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        ShadowLooper.idleMainLooper();
    }

    private static void tap(View view) {
        // A down and an up at the same point 10 ms apart, so the view sees a short tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();
    }

    private VideoControlFragment controls() {
        // Looks the control fragment up by its tag; the tests read its hidden state.
        return (VideoControlFragment) video.get().getSupportFragmentManager().findFragmentByTag("frag_video_control");
    }

    @Test
    public void theVideoLinkOpensThePlayerOnThePosterThenPlayPauseAndSeekMoveIt() throws Exception {
        Intent started = tapVideoLink();
        assertEquals(PDFVideoActivity.class.getName(), started.getComponent().getClassName());
        // Link id 7 is the id the remote-broadcast test targets.
        assertEquals(7, started.getIntExtra("KEY_LINK_ID", -1));
        assertEquals(server.url() + "/books/3/v.mp4", started.getStringExtra("KEY_VIDEO_NTE_PATH"));
        assertEquals(1, started.getIntExtra("KEY_HAS_SUBTITLE", 0));
        assertEquals(0, reader.get().getBookState().currentPage);

        FullScreenVideoView view = startVideo();
        ImageView poster = view(R.id.iv_video_first_image);
        // Waits on the condition because the poster drawable is set some time after the player
        // starts, not at once.
        assertTrue(TestServer.await(() -> poster.getDrawable() != null));
        assertEquals(View.VISIBLE, poster.getVisibility());
        // The service's video view is the first child of the player's container.
        assertEquals(view, ((android.view.ViewGroup) view(R.id.pdf_video)).getChildAt(0));

        view(R.id.btn_video_play).performClick();
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
        assertEquals(server.url() + "/books/3/v.mp4", shadowOf(view).getVideoURIString());
        assertEquals(View.INVISIBLE, poster.getVisibility());
        view(R.id.btn_video_play).performClick();
        assertEquals(ShadowVideoView.PAUSE, shadowOf(view).getCurrentVideoState());
        seekTo(30000);
        assertEquals(30000, view.getCurrentPosition());
        view(R.id.btn_video_play).performClick();
        // Lets 600 ms of queued work run so the time label is updated; 30000 ms shows as "0:30".
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);

        assertEquals("0:30", ((TextView) view(R.id.tv_video_time)).getText().toString());
    }

    @Test
    public void aTapHidesAndShowsTheControlsAndPlayingHidesThemAfterFiveSeconds() throws Exception {
        FullScreenVideoView view = startVideo();

        tap(view);
        // The first tap hides the controls and the second shows them again.
        assertTrue(controls().isHidden());
        tap(view);
        assertTrue(!controls().isHidden());
        view(R.id.btn_video_play).performClick();
        // Playing and then idling 5 s must hide the controls by itself.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        assertTrue(controls().isHidden());
    }

    @Test
    public void subtitlesOnAreFetchedAndShowTheLineOfTheTimeAndOffHidesThem() throws Exception {
        startVideo();
        TextView line = view(R.id.tv_video_subtitle);

        view(R.id.btn_video_subtitle).performClick();
        assertTrue(TestServer.await(() -> "First line".contentEquals(line.getText())));
        assertEquals(View.VISIBLE, view(R.id.rl_video_subtitle).getVisibility());
        // 12000 ms falls in the 10 to 20 s cue.
        seekTo(12000);
        assertTrue(TestServer.await(() -> "Second line".contentEquals(line.getText())));
        seekTo(7000);
        assertTrue(TestServer.await(() -> line.getText().length() == 0));
        view(R.id.btn_video_subtitle).performClick();

        assertEquals(View.INVISIBLE, view(R.id.rl_video_subtitle).getVisibility());
    }

    @Test
    public void subtitlesFetchedWhileThePlayerIsInTheBackgroundShowOnItsReturn() throws Exception {
        startVideo();
        // The pool is busy, so the subtitle fetch is still to run when the member leaves.
        java.util.concurrent.CountDownLatch busy = new java.util.concurrent.CountDownLatch(1);
        // Four tasks wait on one latch, so the subtitle fetch queued after them cannot run until
        // the latch is released.
        for (int i = 0; i < 4; i++) {
            com.bravano.vvportal.BaseApplication.instance.executor.execute(() -> {
                try {
                    busy.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        view(R.id.btn_video_subtitle).performClick();
        // Takes the player to stopped and saves its state, as when the member leaves the app.
        video.pause().stop().saveInstanceState(new android.os.Bundle());

        // Releasing the latch lets the fetch finish while the player is still stopped.
        busy.countDown();
        video.restart().resume();

        assertTrue(TestServer.await(() -> "First line".contentEquals(((TextView) view(R.id.tv_video_subtitle)).getText())));
    }

    @Test
    public void theDownloadToggleShowsWaitingProgressAndDone() throws Exception {
        startVideo();
        Button toggle = view(R.id.btn_video_download);
        TextView percent = view(R.id.tv_video_percent);
        List<String> shown = new ArrayList<>();
        // The same recorder on both views collects the button and percent texts in the order they
        // were set.
        toggle.addTextChangedListener(new Recorder(shown));
        percent.addTextChangedListener(new Recorder(shown));

        toggle.performClick();

        assertTrue(TestServer.await(() -> "Downloaded".contentEquals(toggle.getText())));
        // Requires "Waiting", at least one one- or two-digit percentage from 1% to 99%, and "100%"
        // among the texts shown.
        assertTrue(shown.contains("Waiting") && shown.stream().anyMatch(text -> text.matches("[1-9][0-9]?%"))
                && shown.contains("100%"));
        assertEquals(200000, new File(BookDownloadManager.bookDir(3), "v.mp4").length());
    }

    @Test
    public void aRemotePauseAndStopActOnlyForItsLink() throws Exception {
        FullScreenVideoView view = startVideo();
        view(R.id.btn_video_play).performClick();

        // Id 8 is not this player's link, so the video keeps playing; the same pause sent for 7
        // does pause it.
        remote("pdf_fullscreen_video_pause", 8);
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
        remote("pdf_fullscreen_video_pause", 7);
        assertEquals(ShadowVideoView.PAUSE, shadowOf(view).getCurrentVideoState());
        remote("pdf_fullscreen_video_stop", 7);

        assertEquals(ShadowVideoView.STOP, shadowOf(view).getCurrentVideoState());
    }

    private static void remote(String action, int linkId) {
        BookShelfCache.sendBroadcast(new Intent(action).putExtra("KEY_LINK_ID", linkId));
        // Idles the main looper so the broadcast reaches the player before the state is checked.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void backHandsThePlayStateAndPositionBackToTheReader() throws Exception {
        FullScreenVideoView view = startVideo();
        view(R.id.btn_video_play).performClick();
        seekTo(30000);

        // Back is pressed while playing at 30000 ms, and the player is then torn down fully.
        video.get().onBackPressed();
        video.pause().stop().destroy();
        ShadowLooper.idleMainLooper();

        // Without a parent, the service's video view has been taken out of the destroyed player.
        assertNull(view.getParent());
        // The next tap reaches the same reader, so its intent shows what the player handed back.
        Intent again = tapVideoLink();
        assertEquals(30000, again.getIntExtra("KEY_CURRENT_MEDIA_POSITION", 0));
        assertEquals(1, again.getIntExtra("KEY_PLAY_STATE", 0));
    }

    @Test
    public void rotationKeepsThePositionAndTheSubtitles() throws Exception {
        startVideo();
        view(R.id.btn_video_subtitle).performClick();
        seekTo(12000);
        assertTrue(TestServer.await(() -> "Second line".contentEquals(((TextView) view(R.id.tv_video_subtitle)).getText())));

        // Recreates the activity as a rotation would; the service keeps the video view, which is
        // then given a new prepared event.
        video.recreate();
        ShadowLooper.idleMainLooper();
        shadowOf(service.getVideoView()).getOnPreparedListener().onPrepared(new MediaPlayer());

        SeekBar bar = view(R.id.sb_video_progress);
        // 12000 of 60000 ms is a fifth, so the bar must be at a fifth of its max after the
        // rotation.
        assertEquals(bar.getMax() / 5, bar.getProgress());
        assertTrue(TestServer.await(() -> "Second line".contentEquals(((TextView) view(R.id.tv_video_subtitle)).getText())));
    }

    /** Keeps each text a view shows. */
    private static class Recorder implements android.text.TextWatcher {
        private final List<String> shown;

        Recorder(List<String> shown) {
            this.shown = shown;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(android.text.Editable s) {
            // Adds the full text after every change, so each value a view shows is recorded once.
            shown.add(s.toString());
        }
    }
}
