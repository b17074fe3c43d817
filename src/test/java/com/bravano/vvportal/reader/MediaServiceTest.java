/*
 * Robolectric test that drives the PDF media service through one audio page: it plays the page's
 * file, pauses it and checks what each step reports. The shadow media player is told about the
 * file first, then a one-page book state is built around that page and handed to a freshly created
 * service. A recording callback and a broadcast receiver collect what the service reports. The
 * test checks the play flag, the state callbacks for the page, the current media and a single
 * paused broadcast, in that order.
 */
package com.bravano.vvportal.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bravano.vvportal.cache.BookShelfCache;
import com.bravano.vvportal.reader.core.media.model.PageInfo;
import com.bravano.vvportal.reader.core.media.model.PageInfoExtra;
import com.bravano.vvportal.reader.core.state.BookState;
import com.bravano.vvportal.viewer.pdf.mediacontroll.controller.PDFMediaService;
import com.bravano.vvportal.viewer.pdf.mediacontroll.ui.PageBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaServiceTest {

    @Test
    public void playsAPagesAudioAndPausesIt() {
        String path = "/books/3/1.mp3";
        // Registers the path with the shadow player, with a 10000 ms duration and no preparation
        // delay, so the service's player can open this path and is ready at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(10000, 0));
        PageInfo page = new PageInfo();
        page.media.add(new PageInfo.Media("audio", path));
        BookState state = new BookState();
        // The single page count matches the single page added below, keeping the state consistent
        // with the page that is played.
        state.pageCount = 1;
        state.pages.add(page);
        List<String> calls = new ArrayList<>();
        // buildService(...).create() runs the service's onCreate, so it is in its created state
        // before the book state and callback are set.
        PDFMediaService service = Robolectric.buildService(PDFMediaService.class).create().get();
        service.setBookState(state);
        service.setCallback(new RecordingCallback(calls, page));
        List<String> broadcasts = new ArrayList<>();
        // Listens only for the paused action, so the size check at the end counts paused
        // broadcasts and nothing else.
        BookShelfCache.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("com.bravano.vvportal.viewer.media.audio.paused"));

        service.playMedia(page);
        assertTrue(service.isAudioPlaying());
        assertTrue(calls.contains("state true"));
        assertSame(page, service.getCurrentMedia());

        service.pauseMedia();
        // Runs what the pause queued on the main looper, so that queued callbacks and the
        // broadcast have arrived before the checks that follow.
        ShadowLooper.idleMainLooper();
        assertFalse(service.isAudioPlaying());
        assertTrue(calls.contains("state false"));
        // Exactly one paused broadcast: the play step must send none of this action, and the pause
        // must send it once.
        assertEquals(1, broadcasts.size());
    }

    /** Records the media states of its page; the other calls do nothing. */
    private static class RecordingCallback implements PDFMediaService.Callback {
        private final List<String> calls;
        private final PageInfo page;

        RecordingCallback(List<String> calls, PageInfo page) {
            this.calls = calls;
            this.page = page;
        }

        @Override
        public void onMediaStateChanged(PageInfo pageInfo, boolean isPlaying, PageInfoExtra pageInfoExtra) {
            // Compares by identity, so only states reported for this exact page object are
            // recorded.
            if (pageInfo == page) {
                // Stored as "state true" or "state false", the strings the test looks for.
                calls.add("state " + isPlaying);
            }
        }

        @Override
        public void setBackgroundFlag(boolean isBackground) {
        }

        @Override
        public PageBox getPageBox(PageInfo pageInfo) {
            return null;
        }

        @Override
        public boolean hasPendingAudio() {
            return false;
        }

        @Override
        public void onOpenMenuRequest() {
        }

        @Override
        public void onCloseMenuRequest() {
        }

        @Override
        public void onPageNumberParsed(String pageNumber) {
        }

        @Override
        public void onLinkParsed(String linkSet) {
        }

        @Override
        public void onJumpLink(String pageLink) {
        }

        @Override
        public void onMediaFinished() {
        }

        @Override
        public void onToolBarStateChanged(boolean singlePage, boolean canRightToLeft, boolean isInChapter, int progress) {
        }

        @Override
        public void onProgressChanged(int progress) {
        }

        @Override
        public void onMediaBound(PageInfo pageInfo) {
        }

        @Override
        public void onStopAudio() {
        }
    }
}
