/*
 * Drives the bookshelf tab end to end under Robolectric. Before each test, member 8 is signed in
 * and a test server is started on a temporary folder. A test then writes shelf data through
 * ContentRepository, opens the main activity on the bookshelf tab and checks the RecyclerView
 * rows, the book_shelf table or the download broadcasts. Child 0 of the list is the shelf header,
 * so the helpers that read rows start at index 1. Every database open in this class is paired with
 * a close on the DbManager and DatabaseManager singletons.
 */
package com.bravano.vvportal.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.TestBeans;
import com.bravano.vvportal.TestServer;
import com.bravano.vvportal.activity.MainActivity;
import com.bravano.vvportal.cache.BookShelfCache;
import com.bravano.vvportal.database.access.session.DatabaseManager;
import com.bravano.vvportal.database.access.session.DatabaseSession;
import com.bravano.vvportal.database.content.ContentRepository;
import com.bravano.vvportal.database.helper.core.DbManager;
import com.bravano.vvportal.database.helper.core.SqlDatabase;
import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.BookShelfItem;
import com.bravano.vvportal.datasource.bean.ItemGroup;
import com.bravano.vvportal.download.manager.DownloadNotifier;
import com.bravano.vvportal.member.MemberInfo;
import com.bravano.vvportal.recyclerview.adapter.BookShelfAdapter;
import com.bravano.vvportal.service.download.BookDownloadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import cn.touchv.aBEhoH1.R;
import standin.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class BookShelfTest {
    /**
     * Member id used for signing in and for every shelf row and read record the tests write, so
     * the shelf loads them as the signed-in member's.
     */
    private static final int MEMBER = 8;
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Rooted at the temporary folder, so files written under it later, such as books/3 and
     * series/9.json, are what the server hands out.
     */
    private AppServer server;
    private RecyclerView shelf;

    @Before
    public void signIn() throws Exception {
        MemberInfo member = new MemberInfo();
        member.id = MEMBER;
        // The member is set before any activity opens, since the shelf is loaded for the signed-in
        // member.
        BaseApplication.instance.setMember(member);
        server = TestServer.start(folder.getRoot());
    }

    /** Lets the shelf's and the downloads' work end, so that none of it reaches the next test's database. */
    @After
    public void stop() throws Exception {
        // shutdown still lets tasks already queued run, and awaitTermination waits up to 10
        // seconds per executor for them to end.
        for (ExecutorService executor : new ExecutorService[]{BaseApplication.instance.downloadExecutor,
                BaseApplication.instance.executor}) {
            executor.shutdown();
            executor.awaitTermination(10, TimeUnit.SECONDS);
        }
        // The server stops only after both executors, so downloads still running can still reach
        // it.
        server.stop();
    }

    /** Stores books 1 and 3 and the series 5 of books 1 and 2, and shelves book 1, book 3 and series 5. */
    private void storeShelf() {
        SqlDatabase db = DbManager.getInstance().openDatabase();
        // saveBooks takes both the raw database and a session, so both are opened here, and they
        // are closed in reverse order at the end.
        DatabaseSession session = DatabaseManager.getInstance().openSession();
        ItemGroup series = TestBeans.group(5, 0, 1, 2);
        ContentRepository.getInstance().saveSeries(db, series, false);
        // Books 1 and 2 are taken from the series' own list, so the stored books are the series'
        // members; book 3 belongs to no series.
        ContentRepository.getInstance().saveBooks(db, session, new ArrayList<>(Arrays.asList(
                series.books.get(0), series.books.get(1), TestBeans.book(3, 1))));
        // The last argument is the row type: 1 for a single book and 2 for a series, which is the
        // type the later SQL filters on.
        ContentRepository.getInstance().addShelfItem(db, MEMBER, 1, 1);
        ContentRepository.getInstance().addShelfItem(db, MEMBER, 3, 1);
        ContentRepository.getInstance().addShelfItem(db, MEMBER, 5, 2);
        DatabaseManager.getInstance().closeSession();
        DbManager.getInstance().closeDatabase();
    }

    private void openShelf(int rows) throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(cn.touchv.app.R.id.tv_tab_bookshelf).performClick();
        shelf = (RecyclerView) ((ViewGroup) main.findViewById(cn.touchv.app.R.id.fl_bookshelf)).getChildAt(0);
        // Rows change in place, so a row found by its name is the one shown.
        shelf.setItemAnimator(null);
        // The shelf fills after setup returns, so the row count is polled, header included; three
        // shelved items need rows = 4.
        assertTrue(TestServer.await(() -> shelf.getChildCount() == rows));
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 1; i < shelf.getChildCount(); i++) {
            names.add(text(shelf.getChildAt(i), R.id.tv_item_name));
        }
        return names;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first laid-out row whose name matches, or fails the test naming the missing row.
     */
    private View row(String name) {
        for (int i = 1; i < shelf.getChildCount(); i++) {
            if (text(shelf.getChildAt(i), R.id.tv_item_name).equals(name)) {
                return shelf.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static int shelfRows() {
        // Counts every book_shelf row for all members straight from the table, apart from what the
        // list shows.
        Cursor c = DbManager.getInstance().openDatabase().rawQuery("SELECT COUNT(*) FROM book_shelf", null);
        c.moveToFirst();
        int count = c.getInt(0);
        c.close();
        DbManager.getInstance().closeDatabase();
        return count;
    }

    @Test
    public void shelfShowsStoredBooksAndSeriesUnderItsHeader() throws Exception {
        storeShelf();
        openShelf(4);

        assertNotNull(shelf.getChildAt(0).findViewById(R.id.ll_shelf_header_courses));
        List<String> names = names();
        // Sorted so the check holds whatever order the shelf lists its items in.
        Collections.sort(names);
        assertEquals(Arrays.asList("Book 1", "Book 3", "Series 5"), names);
    }

    @Test
    public void removingASeriesRemovesItAndItsSingleBooks() throws Exception {
        storeShelf();
        openShelf(4);

        row("Series 5").findViewById(R.id.btn_shelf_remove).performClick();

        // Three shelf rows drop to one, and the list drops to the header plus one row: series 5
        // goes together with book 1, one of its books, while book 3 stays.
        assertTrue(TestServer.await(() -> shelfRows() == 1 && shelf.getChildCount() == 2));
        assertEquals(Collections.singletonList("Book 3"), names());
    }

    @Test
    public void servedBookDownloadsToDiskAndMissingBookFails() throws Exception {
        // Book 3 gets a book.json naming one page image plus that image, while book 1 gets no
        // files, so its download has nothing to fetch.
        File book = folder.newFolder("books", "3");
        Files.write(new File(book, "book.json").toPath(),
                "{\"pageCount\":1,\"pages\":[{\"image\":\"1.png\"}]}".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(book, "1.png").toPath(), new byte[]{1, 2, 3});
        storeShelf();
        openShelf(4);
        List<Integer> states = new ArrayList<>();
        // Records the EXTRA_STATUS of each download-state broadcast in arrival order, 0 when the
        // extra is missing.
        BookShelfCache.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent.getIntExtra(BookDownloadManager.EXTRA_STATUS, 0));
            }
        }, new IntentFilter(BookDownloadManager.ACTION_DOWNLOAD_STATE));

        row("Book 3").findViewById(R.id.btn_shelf_download).performClick();
        // The test waits for status 3 after tapping book 3, and later for status 4 after tapping
        // book 1, and reads each row's label for the outcome.
        assertTrue(TestServer.await(() -> states.contains(3)));
        assertTrue(states.indexOf(1) < states.indexOf(3));
        // The page image must land in the directory BookDownloadManager.bookDir gives for book 3.
        assertTrue(new File(BookDownloadManager.bookDir(3), "1.png").isFile());
        assertEquals("Downloaded", text(row("Book 3"), R.id.tv_shelf_state));

        row("Book 1").findViewById(R.id.btn_shelf_download).performClick();
        assertTrue(TestServer.await(() -> states.contains(4)));
        assertEquals("Download failed", text(row("Book 1"), R.id.tv_shelf_state));
    }

    @Test
    public void seriesUpdateStoresTheServedBooks() throws Exception {
        // series/9.json offers one book, id 41 named Served with 4 pages; no shelf or activity is
        // set up for this test.
        folder.newFolder("series");
        Files.write(new File(folder.getRoot(), "series/9.json").toPath(),
                "[{\"id\":41,\"name\":\"Served\",\"pageCount\":4}]".getBytes(StandardCharsets.UTF_8));

        // Only the id 9 ties this request to the file written above.
        DownloadNotifier.requestSeriesUpdate(9, "s9", 2, "c2", 2, "");

        assertTrue(TestServer.await(() -> {
            // The update is stored in the background, so each poll opens and closes its own
            // database and session; it succeeds once book 41 matches the served name and page
            // count.
            BookItem stored = ContentRepository.getInstance().loadBook(DbManager.getInstance().openDatabase(),
                    DatabaseManager.getInstance().openSession(), 41);
            DatabaseManager.getInstance().closeSession();
            DbManager.getInstance().closeDatabase();
            return stored != null && stored.bookName.equals("Served") && stored.pageCount == 4;
        }));
    }

    @Test
    public void openingASeriesClearsItsBadgeAndKeepsTheKind() throws Exception {
        storeShelf();
        // Every series row, here only series 5, gets a new-book count of 2, which the shelf shows
        // as "2 new".
        DbManager.getInstance().openDatabase().execSQL("UPDATE book_shelf SET item_add_book_count = 2 WHERE type = 2");
        DbManager.getInstance().closeDatabase();
        openShelf(4);
        assertEquals("2 new", text(row("Series 5"), R.id.tv_shelf_state));
        BookShelfAdapter adapter = (BookShelfAdapter) shelf.getAdapter();
        // Item 2 can be cast to ItemGroup because the two single books come before the series in
        // the adapter's list.
        ItemGroup series = (ItemGroup) adapter.getBookItems().get(2).book;
        // kind is changed on the adapter's own object, so the last check shows that opening the
        // series neither replaces that object nor resets its kind.
        series.kind = 11;

        row("Series 5").performClick();

        // The count is cleared in the table in the background; idling the main looper then lets
        // the row redraw with an empty label.
        assertTrue(TestServer.await(() -> shelfRowsWithNewBooks() == 0));
        ShadowLooper.idleMainLooper();
        assertEquals("", text(row("Series 5"), R.id.tv_shelf_state));
        assertEquals(11, series.kind);
    }

    /** Two quick taps: the second removal, or a series opened, comes before the shelf is laid out again. */
    @Test
    public void aRemovalOrAnOpenedSeriesBeforeTheShelfIsLaidOutAgainLeavesTheOtherRows() throws Exception {
        storeShelf();
        SqlDatabase db = DbManager.getInstance().openDatabase();
        // Series 6 of book 3 is shelved too, and both series get a count of 2, so the shelf shows
        // the header, two books and two series.
        ContentRepository.getInstance().saveSeries(db, TestBeans.group(6, 0, 3), false);
        ContentRepository.getInstance().addShelfItem(db, MEMBER, 6, 2);
        db.execSQL("UPDATE book_shelf SET item_add_book_count = 2 WHERE type = 2");
        DbManager.getInstance().closeDatabase();
        openShelf(5);
        BookShelfAdapter adapter = (BookShelfAdapter) shelf.getAdapter();
        // The copy keeps the first four positions fixed while the adapter's own list shrinks under
        // the calls below.
        List<BookShelfItem> items = new ArrayList<>(adapter.getBookItems());

        // The three calls run back to back with no layout between them, each against the list the
        // previous call changed.
        adapter.removeBookAndGetSets(items.get(0).book.id, items.get(0).type);
        adapter.clearNewMark(items.get(2).book.id);
        adapter.removeBookAndGetSets(items.get(1).book.id, items.get(1).type);

        // Both series remain, and the untouched series keeps its count of 2, so neither call
        // reached a row other than the one it named.
        assertTrue(adapter.getBookItems().containsAll(items.subList(2, 4)));
        assertEquals(2, ((ItemGroup) items.get(3).book).addBookCount);
    }

    @Test
    public void aSeriesUpdateShowsItsBadgeOnTheOpenShelf() throws Exception {
        storeShelf();
        openShelf(4);

        SqlDatabase db = DbManager.getInstance().openDatabase();
        // With the shelf already open, series 5 is saved again with books 1, 2 and 4, and the
        // badge must change to "1 new" without reopening.
        ContentRepository.getInstance().saveSeriesData(db, TestBeans.group(5, 0, 1, 2, 4), false, true);
        DbManager.getInstance().closeDatabase();

        assertTrue(TestServer.await(() -> text(row("Series 5"), R.id.tv_shelf_state).equals("1 new")));
    }

    @Test
    public void theHeaderShowsTheCoverOfTheShelfsBookReadLast() throws Exception {
        storeShelf();
        // A real 30 by 40 PNG is written so that the cover can be decoded into a drawable.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(30, 40, java.awt.image.BufferedImage.TYPE_INT_RGB),
                "png", folder.newFile("cover3.png"));
        SqlDatabase db = DbManager.getInstance().openDatabase();
        // Book 3 gets the new file as its cover and a read_record row for member 8, making it the
        // book whose cover the header should show.
        db.execSQL("UPDATE book SET book_cover = 'cover3.png' WHERE book_id = 3");
        db.execSQL("INSERT INTO read_record(member_id, book_id, read_time) VALUES (?, 3, 1)", new Object[]{MEMBER});
        DbManager.getInstance().closeDatabase();
        openShelf(4);

        android.widget.ImageView cover = shelf.getChildAt(0).findViewById(R.id.iv_shelf_header_cover);
        // The cover is loaded after the shelf appears, so its visibility and drawable are polled.
        assertTrue(TestServer.await(() -> cover.getVisibility() == View.VISIBLE && cover.getDrawable() != null));
    }

    private static int shelfRowsWithNewBooks() {
        // Counts the rows of any member whose new-book count is above 0.
        Cursor c = DbManager.getInstance().openDatabase().rawQuery(
                "SELECT COUNT(*) FROM book_shelf WHERE item_add_book_count > 0", null);
        c.moveToFirst();
        int count = c.getInt(0);
        c.close();
        DbManager.getInstance().closeDatabase();
        return count;
    }
}
