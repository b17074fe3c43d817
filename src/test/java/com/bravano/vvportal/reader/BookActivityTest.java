/*
 * Runs Robolectric tests of the BookActivity reader on book 3, which the tests write into a
 * temporary folder and serve with AppServer. setUp signs member 8 in, writes the book, starts the
 * server and binds PDFMediaService. tearDown shuts the app's three executors down before stopping
 * the server. Each test opens the reader through MainActivity.openReader, waits until its pages
 * are loaded, then drives it with page jumps, next-page calls, taps on the gesture view, EventBus
 * events and broadcasts. The checks look at BookState, the pager item, fragments by tag, started
 * intents, the bound media service and the statistics the server received.
 */
package com.bravano.vvportal.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import androidx.viewpager.widget.ViewPager;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.TestBeans;
import com.bravano.vvportal.TestServer;
import com.bravano.vvportal.activity.BookActivity;
import com.bravano.vvportal.activity.MainActivity;
import com.bravano.vvportal.database.HLSDatabase;
import com.bravano.vvportal.database.content.PointRecordDao;
import com.bravano.vvportal.database.helper.core.DbManager;
import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.PointRecord;
import com.bravano.vvportal.cache.BookShelfCache;
import com.bravano.vvportal.browser.PureWebActivity;
import com.bravano.vvportal.personal.MeTab;
import com.bravano.vvportal.service.download.BookDownloadManager;
import com.bravano.vvportal.point.PointIntentService;
import com.bravano.vvportal.record.RecordIntentService;
import com.bravano.vvportal.reader.core.media.model.PageInfo;
import com.bravano.vvportal.reader.core.event.ShowLinkEvent;
import com.bravano.vvportal.reader.core.state.BookState;
import com.bravano.vvportal.reader.ui.LeftRightTurningFragment;
import com.bravano.vvportal.search.view.ViewerSearchFragment;
import com.bravano.vvportal.viewer.pdf.mediacontroll.controller.PDFMediaService;
import com.bravano.vvportal.viewer.pdf.mediacontroll.ui.PageBox;
import com.bravano.vvportal.viewer.pdf.toolbar.BookToolBarFragment;
import com.bravano.vvportal.viewer.questionbank.event.CloseQuestionEvent;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.List;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import standin.page.PageView;
import standin.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class BookActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppServer server;
    private PDFMediaService service;

    @Before
    public void serveBook() throws Exception {
        // The book must be served and member 8 signed in before the media service is bound and any
        // test opens the reader.
        server = serveBook(folder);
        service = bindMediaService();
    }

    /**
     * Signs member 8 in and serves book 3: page 1 links to page 3, to a web page and to video 7
     * (with its poster and subtitles), page 2 has audio, page 3 links to question q1; each page is a
     * square image.
     */
    static AppServer serveBook(TemporaryFolder folder) throws Exception {
        MeTab.resetClicks();
        MeTab.signIn(8);
        // The book sits under books/3 in the server root. download later copies this folder into
        // the app's own book directory.
        File book = folder.newFolder("books", "3");
        // The tests tap at fractions 0.05 and 0.3 of the page to hit the first and the second link
        // rect. The page link's "target" of "2" is the index of the third page, which the jump
        // tests check as pager item 2.
        Files.write(new File(book, "book.json").toPath(), ("{\"pageCount\":3,\"pages\":[{\"image\":\"1.png\",\"links\":[{\"rect\":\"0,0,10,10\",\"target\":\"2\"},"
                + "{\"rect\":\"20,20,40,40\",\"target\":\"http://127.0.0.1/more.html\"},"
                + "{\"rect\":\"60,60,90,90\",\"target\":\"v.mp4\",\"id\":7,\"poster\":\"v.png\",\"subtitle\":\"v.srt\"}]},"
                + "{\"image\":\"2.png\",\"media\":[{\"type\":\"audio\",\"file\":\"2.mp3\"}]},{\"image\":\"3.png\",\"text\":\"A fox\",\"links\":[{\"rect\":\"0,0,10,10\",\"question\":\"q1\"}]}],"
                + "\"questions\":{\"q1\":{\"title\":\"Which page?\",\"options\":[\"1\",\"2\"]}}}").getBytes(StandardCharsets.UTF_8));
        // Each page is a square 100x100 PNG. The tap helper relies on the page being square.
        for (int page = 1; page <= 3; page++) {
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(100, 100, java.awt.image.BufferedImage.TYPE_INT_RGB),
                    "png", new File(book, page + ".png"));
        }
        Files.write(new File(book, "2.mp3").toPath(), new byte[]{2});
        // The one-byte audio file is given a 10000 ms duration and no preparation delay in
        // ShadowMediaPlayer. It is registered under BookDownloadManager.bookDir(3), not under the
        // served folder.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(BookDownloadManager.bookDir(3), "2.mp3").getPath()),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
        return TestServer.start(folder.getRoot());
    }

    /** Robolectric binds a service with the binder it is given: the media service's own. */
    static PDFMediaService bindMediaService() {
        PDFMediaService service = Robolectric.buildService(PDFMediaService.class).create().get();
        // Any bind to the PDFMediaService component gets this instance's binder. The service field
        // therefore sees the media the reader binds.
        shadowOf(BaseApplication.instance).setComponentNameAndServiceForBindService(
                new ComponentName(BaseApplication.instance, PDFMediaService.class), service.onBind(new Intent()));
        return service;
    }

    @After
    public void stop() throws Exception {
        stop(server);
    }

    /** Lets the app's work end (DbManager is one for all tests) and stops the server. */
    static void stop(AppServer server) throws Exception {
        // Each executor is shut down and awaited for up to 10 s in turn, so no queued download,
        // load or database work is still running when the server stops.
        for (ExecutorService executor : new ExecutorService[]{BaseApplication.instance.downloadExecutor,
                BaseApplication.instance.loadExecutor, BaseApplication.instance.executor}) {
            executor.shutdown();
            executor.awaitTermination(10, TimeUnit.SECONDS);
        }
        server.stop();
    }

    /** Opens the reader on book 3 as the app does, once its pages are loaded. */
    static ActivityController<BookActivity> open(int chargeType) throws Exception {
        // The chargeType comes from the caller and the trial limit is 2. open(3) then gives a
        // trial with 2 readable pages, and open(2) gives all 3.
        BookItem book = TestBeans.book(3, 1);
        book.chargeType = chargeType;
        book.trialPage = 2;
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.openReader(book);
        Intent started = shadowOf(main).getNextStartedActivity();
        // Robolectric only records the intent that openReader starts, so the reader is built from
        // that intent and set up here.
        ActivityController<BookActivity> reader = Robolectric.buildActivity(BookActivity.class, started).setup();
        // Ready means BookState reports 3 pages and the gesture view holds a child tagged 0.
        assertTrue(TestServer.await(() -> reader.get().getBookState().pageCount == 3
                && pages(reader).findViewWithTag(0) != null));
        return reader;
    }

    /** Keeps the served book 3 as downloaded, with these fields added to its book.json. */
    private void download(String fields) throws Exception {
        // Copies every served file into bookDir(3), then inserts the fields after the first "{" of
        // book.json. For example, "\"orientation\":2" yields {"orientation":2,"pageCount":3,...}.
        File dir = BookDownloadManager.bookDir(3);
        dir.mkdirs();
        for (File file : new File(folder.getRoot(), "books/3").listFiles()) {
            Files.copy(file.toPath(), new File(dir, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        String json = new String(Files.readAllBytes(new File(dir, "book.json").toPath()), StandardCharsets.UTF_8);
        Files.write(new File(dir, "book.json").toPath(), json.replaceFirst("\\{", "{" + fields + ",")
                .getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Looks in the first LeftRightTurningFragment that has a view. It prefers a view tagged
     * "pager" and otherwise searches the view tree. Returns null when there is no such fragment,
     * as in the vertical-turning case.
     */
    static ViewPager pager(ActivityController<BookActivity> reader) {
        for (androidx.fragment.app.Fragment fragment : reader.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LeftRightTurningFragment && fragment.getView() != null) {
                return fragment.getView().findViewWithTag("pager") != null
                        ? fragment.getView().findViewWithTag("pager") : findPager(fragment.getView());
            }
        }
        return null;
    }

    /**
     * Depth-first search in child order; returns the first ViewPager found, or null.
     */
    private static ViewPager findPager(android.view.View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ViewPager found = findPager(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aBookOpensOnItsFirstPageFromTheDownloadedFolder() throws Exception {
        // With charge type 2 the whole book is readable: the reader starts at page 0,
        // readablePageCount is 3, and the first page's image is a file on disk.
        ActivityController<BookActivity> reader = open(2);

        BookState state = reader.get().getBookState();
        assertEquals(0, state.currentPage);
        assertEquals(3, state.readablePageCount);
        assertTrue(new File(state.getPage(0).image).isFile());
        PageView first = (PageView) findPage(pager(reader));
        assertEquals(0, first.getPage().pageNo);
    }

    /**
     * Depth-first search that returns the first PageView in child order, which need not be the
     * page currently shown.
     */
    private static android.view.View findPage(android.view.View view) {
        if (view instanceof PageView) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = findPage(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aChargedUnpaidBookStopsAtItsTrialLimit() throws Exception {
        // Charge type 3 makes the book a trial, so both the state and the pager adapter stop at
        // trialPage, 2 pages.
        ActivityController<BookActivity> reader = open(3);

        assertTrue(reader.get().getBookState().isTrial);
        assertEquals(2, reader.get().getBookState().readablePageCount);
        assertEquals(2, pager(reader).getAdapter().getCount());
    }

    @Test
    public void theMenuJumpsToAPage() throws Exception {
        ActivityController<BookActivity> reader = open(2);

        reader.get().onMenuPageJump(2);
        // The await result is ignored, so the assertion below reports the item if the jump never
        // arrives.
        TestServer.await(() -> pager(reader).getCurrentItem() == 2);

        assertEquals(2, pager(reader).getCurrentItem());
    }

    @Test
    public void theSavedStateComesBack() throws Exception {
        ActivityController<BookActivity> reader = open(2);
        reader.get().onMenuPageJump(1);
        android.os.Bundle saved = new android.os.Bundle();
        reader.saveInstanceState(saved);
        // Clears the static state that the first reader left behind, so the restored activity has
        // to take book 3 from the saved bundle and intent.
        BookActivity.preloadedBookState = null;

        ActivityController<BookActivity> restored = Robolectric.buildActivity(BookActivity.class,
                reader.getIntent()).setup(saved);

        assertEquals(3, restored.get().getBookState().bookId);
    }

    @Test
    public void theOrientationFollowsTheDownloadedBooksOrientation() throws Exception {
        download("\"orientation\":2");

        // An orientation of 2 in the downloaded book.json must request landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, open(2).get().getRequestedOrientation());
    }

    @Test
    @Config(qualifiers = "sw720dp-w720dp-h1024dp")
    public void aVerticalBookOnATabletOpensInTheUpDownViewerWhereItTurnsAndBindsItsMedia() throws Exception {
        // On a 720dp tablet, verticalTurning opens a viewer without a ViewPager. Turning to page
        // 1, the audio page, must still bind its media in the service.
        download("\"verticalTurning\":true");
        ActivityController<BookActivity> reader = open(2);
        assertTrue(pager(reader) == null);

        reader.get().goToNextPage();

        assertTrue(TestServer.await(() -> service.getCurrentMedia() != null));
        assertEquals(1, reader.get().getBookState().currentPage);
        assertEquals(1, service.getCurrentMedia().pageNo);
    }

    @Test
    public void nextPageTurnsAndTheToolbarShowsAndHides() throws Exception {
        ActivityController<BookActivity> reader = open(2);

        reader.get().goToNextPage();
        assertTrue(TestServer.await(() -> pager(reader).getCurrentItem() == 1));
        BookToolBarFragment toolBar = toolBar(reader);
        // Each toggleMenu call flips BookState.isMenuOpen: open after the first call, closed after
        // the second.
        toolBar.toggleMenu();
        assertTrue(reader.get().getBookState().isMenuOpen);
        toolBar.toggleMenu();
        assertTrue(!reader.get().getBookState().isMenuOpen);
    }

    static BookToolBarFragment toolBar(ActivityController<BookActivity> reader) {
        return (BookToolBarFragment) reader.get().getSupportFragmentManager().findFragmentByTag("tag_frag_viewer_tool_bar");
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theToolbarShowsEveryControlAndThePageOnAPhone() throws Exception {
        ActivityController<BookActivity> reader = open(2);
        toolBar(reader).toggleMenu();
        ShadowLooper.idleMainLooper();

        android.view.View media = reader.get().findViewById(cn.touchv.app.R.id.viewer_btn_media);
        int[] at = new int[2];
        media.getLocationOnScreen(at);
        // On a 360dp phone, the media button must have a width and end within the window's width,
        // and the page label must have a width.
        assertTrue(media.getWidth() > 0 && at[0] + media.getWidth() <= reader.get().getWindow().getDecorView().getWidth());
        assertTrue(reader.get().findViewById(cn.touchv.app.R.id.viewer_tv_page).getWidth() > 0);
    }

    @Test
    public void aSearchResultJumpsToItsPageAndClosesTheSearch() throws Exception {
        ActivityController<BookActivity> reader = open(2);
        toolBar(reader).openSearch();
        ShadowLooper.idleMainLooper();
        android.view.View search = reader.get().getSupportFragmentManager().findFragmentByTag(ViewerSearchFragment.TAG).getView();
        ((android.widget.EditText) search.findViewById(cn.touchv.app.R.id.viewer_search_input)).setText("fox");
        search.findViewById(cn.touchv.app.R.id.viewer_search_go).performClick();
        android.widget.ListView results = search.findViewById(cn.touchv.app.R.id.viewer_search_results);
        assertTrue(TestServer.await(() -> results.getAdapter().getCount() == 1));

        results.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();

        assertEquals(2, pager(reader).getCurrentItem());
        assertTrue(reader.get().getSupportFragmentManager().findFragmentByTag(ViewerSearchFragment.TAG) == null);
    }

    @Test
    public void backClosesTheMenuThenExitsAndKeepsTheBookInTheBookcase() throws Exception {
        ActivityController<BookActivity> reader = open(2);
        BookToolBarFragment toolBar = toolBar(reader);
        toolBar.toggleMenu();

        // The first back press only closes the open menu. The second one finishes the reader.
        reader.get().onBackPressed();
        assertTrue(!reader.get().getBookState().isMenuOpen && !reader.get().isFinishing());
        reader.get().onBackPressed();

        assertTrue(reader.get().isFinishing());
        assertTrue(TestServer.await(() -> {
            try {
                // The bookcase DAO is queried on the app executor and the future is awaited. Any
                // failure is rethrown as an AssertionError, so the poll cannot end quietly.
                return BaseApplication.instance.executor.submit(() -> HLSDatabase.getInstance().bookcaseRecordDao()
                        .findByUser(8).size()).get() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
    }

    @Test
    public void aTappedQuestionLinkOpensItsPaperAndClosingItRemovesIt() throws Exception {
        ActivityController<BookActivity> reader = open(2);
        reader.get().onMenuPageJump(2);
        ShadowLooper.idleMainLooper();

        // After the jump to page index 2, a tap at 0.05 hits that page's question link and adds
        // QUESTION_PAPER. Posting CloseQuestionEvent removes it.
        tap(pages(reader), 0.05f);
        assertTrue(reader.get().getSupportFragmentManager().findFragmentByTag("QUESTION_PAPER") != null);
        EventBus.getDefault().post(new CloseQuestionEvent());
        ShadowLooper.idleMainLooper();

        assertTrue(reader.get().getSupportFragmentManager().findFragmentByTag("QUESTION_PAPER") == null);
    }

    @Test
    public void aShownLinkGoesToItsPageAndSavesTheReadSection() throws Exception {
        ActivityController<BookActivity> reader = open(2);

        // The event's first value is the page to show, 1 here. The reader must also save a read
        // section under the member's key, read_section_8.
        EventBus.getDefault().post(new ShowLinkEvent(1, 0, 0));

        assertTrue(TestServer.await(() -> pager(reader).getCurrentItem() == 1));
        assertTrue(BaseApplication.instance.getSharedPreferences("viewer_log", Context.MODE_PRIVATE)
                .contains("read_section_8"));
    }

    @Test
    public void aPageDownloadBroadcastRedrawsTheShownPage() throws Exception {
        ActivityController<BookActivity> reader = open(2);
        PageInfo fresh = new PageInfo();
        fresh.pageNo = 0;
        // Swaps a new PageInfo in for page 0. After the broadcast with jumpPageNo 0, the shown
        // PageView must hold this very object.
        reader.get().getBookState().pages.set(0, fresh);

        BookShelfCache.sendBroadcast(new Intent("com.bravano.vvportal.viewer.download.pdf.jump.over")
                .putExtra("jumpPageNo", 0));

        assertTrue(TestServer.await(() -> ((PageView) findPage(pager(reader))).getPage() == fresh));
    }

    @Test
    public void readingABookReportsItsOpenAndCloseAddsOnePointAndUploadsTheRecordOfThePageLeft() throws Exception {
        ActivityController<BookActivity> reader = open(2);
        reader.get().goToNextPage();
        reader.get().onBackPressed();
        // Leaving from page index 1 of 3 and destroying the reader must report an open and a close
        // for item 3. It must also leave one point record, and later a record upload with progress
        // 66.
        reader.pause().stop().destroy();

        assertTrue(TestServer.await(() -> server.statistics().stream().anyMatch(s -> s.startsWith("/statistic/reading?open=1&item_id=3"))
                && server.statistics().stream().anyMatch(s -> s.startsWith("/statistic/reading?open=0&item_id=3"))));
        // Robolectric records started services; the point and record services are run as Android would.
        for (Intent started; (started = shadowOf(BaseApplication.instance).getNextStartedService()) != null; ) {
            if (PointIntentService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(PointIntentService.class, started).create().startCommand(0, 1);
            }
        }
        assertTrue(TestServer.await(() -> {
            List<PointRecord> points = PointRecordDao.getInstance().getRecords(DbManager.getInstance().openDatabase());
            DbManager.getInstance().closeDatabase();
            return points.size() == 1;
        }));
        // uploadRecords starts a service that Robolectric only records, so the test builds it from
        // that intent and runs startCommand itself.
        RecordIntentService.uploadRecords();
        Intent upload = shadowOf(BaseApplication.instance).getNextStartedService();
        Robolectric.buildService(RecordIntentService.class, upload).create().startCommand(0, 2);
        assertTrue(TestServer.await(() -> server.statistics().stream().anyMatch(s -> s.startsWith("/statistic/records")
                && s.contains("\"progress\":66") && s.contains("\"record_info\":\"1\""))));
    }

    @Test
    public void aPageTurnReportsThePageRead() throws Exception {
        ActivityController<BookActivity> reader = open(2);

        reader.get().goToNextPage();

        // Turning from page 0 must report the page read as page=1 out of page_count=3 for book 3.
        assertTrue(TestServer.await(() -> server.statistics().stream().anyMatch(
                s -> s.startsWith("/statistic/page_read?book_id=3") && s.contains("&page=1&page_count=3"))));
    }

    @Test
    public void aTappedLinkOnTheDrawnPageJumpsAndAWebLinkOpensItsPage() throws Exception {
        ActivityController<BookActivity> reader = open(2);

        // 0.3 lands in the second link rect, so the web link's URL is started. 0.05 then lands in
        // the first rect and jumps to item 2.
        tap(pages(reader), 0.3f);
        Intent web = shadowOf(reader.get()).getNextStartedActivity();
        assertEquals("http://127.0.0.1/more.html", web.getStringExtra(PureWebActivity.EXTRA_URL));
        tap(pages(reader), 0.05f);
        assertTrue(TestServer.await(() -> pager(reader).getCurrentItem() == 2));
    }

    /** The view the pages are tapped on: the gesture layout that holds them. */
    static android.view.View pages(ActivityController<BookActivity> reader) {
        return reader.get().findViewById(cn.touchv.app.R.id.rl_viewer_gesture_view);
    }

    /** Taps the view at the same fraction of the width and height of the square page drawn centred in it. */
    static void tap(android.view.View view, float at) {
        // For a 400x600 view and at = 0.3: x = 120 and y = (600 - 400) / 2 + 120 = 220. The page
        // is centred in a view that is taller than it is wide.
        float x = view.getWidth() * at;
        float y = (view.getHeight() - view.getWidth()) / 2f + view.getWidth() * at;
        // The down and up events fall on the same point, 10 ms apart, followed by a looper idle so
        // the tap is handled before the method returns.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The media box put onto a shown page, or null. */
    private static PageBox pageBox(ActivityController<BookActivity> reader, int page) {
        // Looks in the pager's child tagged with the page number and returns the first PageBox
        // among its direct children. Returns null when that child or a box is missing.
        android.view.ViewGroup frame = pager(reader).findViewWithTag(page);
        for (int i = 0; frame != null && i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof PageBox) {
                return (PageBox) frame.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void aPageChangeSendsItsPageSetSoThePagesMediaIsBoundAndLeavingItStopsIt() throws Exception {
        ActivityController<BookActivity> reader = open(2);
        // Page 0 has no media, so it has no box and nothing is bound. Page 1's audio adds a box
        // and binds media for pageNo 1. Page 2 has no media, so the service's current media
        // becomes null again.
        assertTrue(pageBox(reader, 0) == null && service.getCurrentMedia() == null);

        reader.get().goToNextPage();
        assertTrue(TestServer.await(() -> pageBox(reader, 1) != null));
        assertEquals(1, service.getCurrentMedia().pageNo);
        reader.get().goToNextPage();

        assertTrue(TestServer.await(() -> service.getCurrentMedia() == null));
    }

    @Test
    public void aPlayingAudioPageShowsItsProgressOnceAndPauses() throws Exception {
        ActivityController<BookActivity> reader = open(2);
        reader.get().goToNextPage();
        assertTrue(TestServer.await(() -> pageBox(reader, 1) != null));
        // Before playback starts, showAudioProgress adds nothing. Once the box's click starts the
        // audio, two calls must still leave exactly one FRAG_AUDIO_PROGRESS, and a second click
        // pauses the audio.
        reader.get().showAudioProgress();
        assertTrue(reader.get().getSupportFragmentManager().findFragmentByTag("FRAG_AUDIO_PROGRESS") == null);

        pageBox(reader, 1).performClick();
        reader.get().showAudioProgress();
        ShadowLooper.idleMainLooper();
        reader.get().showAudioProgress();
        ShadowLooper.idleMainLooper();
        assertTrue(service.isAudioPlaying());
        assertEquals(1, reader.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> "FRAG_AUDIO_PROGRESS".equals(f.getTag())).count());
        pageBox(reader, 1).performClick();

        assertTrue(!service.isAudioPlaying());
    }
}
