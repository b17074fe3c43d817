/*
 * Robolectric tests of ContentRepository against a real database, one behaviour per test:
 * channels, books, series, the shelf, categories, services, messages, keywords and search history.
 * Before each test open() creates a database and a session, and every repo call gets one or both
 * of them. close() releases them in reverse order. The helpers build beans from TestBeans with the
 * ids, times and names that the assertions later read back. signIn sets the current member, which
 * scopes what the praise and search-history tests see. The shelf cache is cleared before each test
 * so its contents and broadcasts start empty.
 */
package com.bravano.vvportal.database.content;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.TestBeans;
import com.bravano.vvportal.cache.BookShelfCache;
import com.bravano.vvportal.database.access.session.DatabaseManager;
import com.bravano.vvportal.database.access.session.DatabaseSession;
import com.bravano.vvportal.database.helper.core.DbManager;
import com.bravano.vvportal.database.helper.core.SqlDatabase;
import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.CategoryBean;
import com.bravano.vvportal.datasource.bean.ChannelModule;
import com.bravano.vvportal.datasource.bean.ItemGroup;
import com.bravano.vvportal.datasource.bean.MessageItem;
import com.bravano.vvportal.datasource.bean.NewsItem;
import com.bravano.vvportal.datasource.bean.ServiceItem;
import com.bravano.vvportal.datasource.bean.ShelfItem;
import com.bravano.vvportal.member.MemberInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContentRepositoryTest {
    /**
     * The process-wide repository instance; every test reaches the database only through the db
     * and session handed to its methods.
     */
    private final ContentRepository repo = ContentRepository.getInstance();
    private SqlDatabase db;
    private DatabaseSession session;

    @Before
    public void open() {
        // The database is opened before the session, and close() undoes them in the opposite
        // order.
        db = DbManager.getInstance().openDatabase();
        session = DatabaseManager.getInstance().openSession();
        // Clears shelf state left by an earlier test, so the shelf test's broadcast counts start
        // at zero.
        BookShelfCache.clearCache();
    }

    @After
    public void close() {
        // The session is closed before the database it was opened over.
        DatabaseManager.getInstance().closeSession();
        DbManager.getInstance().closeDatabase();
    }

    /**
     * Makes a member with only an id the application's current member; the praise and
     * search-history tests rely on this to switch between members 7 and 8.
     */
    private static void signIn(int id) {
        MemberInfo member = new MemberInfo();
        member.id = id;
        BaseApplication.instance.setMember(member);
    }

    /**
     * Starts from TestBeans.book(id, 1) and overrides the two fields the tests compare:
     * updateTime, which decides whether a save replaces a stored book, and the name that is read
     * back.
     */
    private static BookItem book(int id, long updateTime, String name) {
        BookItem book = TestBeans.book(id, 1);
        book.updateTime = updateTime;
        book.bookName = name;
        return book;
    }

    /**
     * A news item in series seriesId at position order. Its serviceId is the key that praise is
     * stored and looked up by: web(2, 40, 1, 72) is praised through service 72.
     */
    private static NewsItem web(int id, int seriesId, int order, int serviceId) {
        NewsItem web = TestBeans.news(id, seriesId, order);
        web.serviceId = serviceId;
        return web;
    }

    private static List<Integer> bookIds(List<BookItem> books) {
        List<Integer> ids = new ArrayList<>();
        for (BookItem b : books) {
            ids.add(b.id);
        }
        return ids;
    }

    /**
     * Copies the varargs into an ArrayList so the repository receives a resizable list rather than
     * the fixed-size view from Arrays.asList.
     */
    private void saveBooks(BookItem... books) {
        repo.saveBooks(db, session, new ArrayList<>(Arrays.asList(books)));
    }

    /**
     * Reads column 0 of the first row, so the query must return at least one row; COUNT(*) always
     * returns exactly one.
     */
    private int count(String sql) {
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        int n = c.getInt(0);
        db.closeCursor(c);
        return n;
    }

    @Test
    public void channelsComeBackNewestOrderFirstWithSeriesBooksCategoriesAndCovers() {
        BookItem b1 = book(1, 10, "One");
        b1.goods = new ArrayList<>(Collections.singletonList(TestBeans.goods(501, 77)));
        ItemGroup bookSeries = TestBeans.series(10, 0, "3,1,2",
                Arrays.asList(b1, book(2, 10, "Two"), book(3, 10, "Three")), Collections.emptyList());
        bookSeries.goods = new ArrayList<>(Collections.singletonList(TestBeans.goods(601, 88)));
        ItemGroup linkSeries = TestBeans.series(20, 2, "", Collections.emptyList(),
                Arrays.asList(web(2, 20, 1, 72), web(1, 20, 0, 71)));
        ChannelModule seriesChannel = TestBeans.channel(100, 4, 1, "20,10", Arrays.asList(bookSeries, linkSeries));
        seriesChannel.covers = Arrays.asList("c1.png", "c2.png");
        seriesChannel.coverVideos = Collections.singletonList("v1.mp4");
        ChannelModule categoryChannel = TestBeans.channel(200, 16, 5, "", Collections.emptyList());
        categoryChannel.categoryList = Collections.singletonList(
                TestBeans.category(1, "Tales", 0, TestBeans.categoryChild(11, "Short", 0)));

        repo.replaceChannels(db, session, Collections.singletonList(
                TestBeans.channel(300, 4, 9, "10", Collections.singletonList(bookSeries))), 1, 9, 3);
        repo.replaceChannels(db, session, Arrays.asList(seriesChannel, categoryChannel), 1, 9, 3);
        List<ChannelModule> channels = repo.loadChannels(db, session, 1, 9, 3, false);

        // Two channels, not three: the second replace dropped channel 300 from the first call.
        assertEquals(2, channels.size());
        // The category channel, built with 5 as its third argument, comes before the series
        // channel built with 1.
        ChannelModule categories = channels.get(0);
        assertEquals(200, categories.id);
        assertEquals(1, categories.categoryList.size());
        assertEquals("Tales", categories.categoryList.get(0).name);
        // The stored category comes back with the "All" child, id -1, in front of its own child
        // 11.
        assertEquals(Arrays.asList(-1, 11), childIds(categories.categoryList.get(0)));

        ChannelModule series = channels.get(1);
        assertEquals(100, series.id);
        assertEquals(Arrays.asList("c1.png", "c2.png"), series.covers);
        // The single cover video is padded with an empty string so that it lines up with the two
        // covers.
        assertEquals(Arrays.asList("v1.mp4", ""), series.coverVideos);
        assertEquals(2, series.groups.size());
        // Groups follow the channel's "20,10" list, so the link series comes first.
        ItemGroup links = series.groups.get(0);
        ItemGroup books = series.groups.get(1);
        assertEquals(20, links.id);
        assertEquals(10, books.id);
        assertEquals(88, books.goods.get(0).goodsId);
        // Books follow the series' "3,1,2" list, which puts book 1 at index 1.
        assertEquals(Arrays.asList(3, 1, 2), bookIds(books.books));
        assertEquals("One", books.books.get(1).bookName);
        assertEquals(1, books.books.get(1).goods.size());
        assertEquals(77, books.books.get(1).goods.get(0).goodsId);
        assertTrue(books.books.get(0).goods.isEmpty());
        // The link series' web items, in relation order (web_order 0 then 1).
        assertEquals(2, links.webUrls.size());
        assertEquals(Arrays.asList(1, 2), Arrays.asList(links.webUrls.get(0).id, links.webUrls.get(1).id));
    }

    private static List<Integer> childIds(CategoryBean category) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < category.children.size(); i++) {
            ids.add(category.children.get(i).id);
        }
        return ids;
    }

    @Test
    public void saveBooksKeepsTheNewestUpdate() {
        saveBooks(book(1, 200, "Second edition"));
        saveBooks(book(1, 100, "First edition"));
        assertEquals("Second edition", repo.loadBook(db, session, 1).bookName);
        assertEquals(200, repo.loadBook(db, session, 1).updateTime);

        saveBooks(book(1, 300, "Third edition"), book(2, 50, "Other"));
        assertEquals("Third edition", repo.loadBook(db, session, 1).bookName);
        assertEquals("Other", repo.loadBook(db, session, 2).bookName);
    }

    @Test
    public void loadSeriesOrdersBooksAsListedAndCapsThem() {
        saveBooks(book(1, 1, "a"), book(2, 1, "b"), book(3, 1, "c"), book(4, 1, "d"));
        repo.saveSeries(db, TestBeans.series(10, 0, "4,2,3,1", Collections.emptyList(), Collections.emptyList()), false);

        assertEquals(Arrays.asList(4, 2, 3),
                bookIds(repo.loadSeries(db, session, 10, false, false, null, false, 3).books));
        assertEquals(Arrays.asList(4, 2, 3, 1),
                bookIds(repo.loadSeries(db, session, 10, false, false, null, false, -1).books));
    }

    @Test
    public void addingAndRemovingShelfItemsUpdatesTheCacheAndBroadcasts() {
        List<Intent> received = new ArrayList<>();
        BookShelfCache.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(BookShelfCache.ACTION_SHELF_CHANGED));

        assertNotEquals(-1, repo.addShelfItem(db, 7, 5, 1));
        assertEquals(-1, repo.addShelfItem(db, 7, 5, 1));
        assertNotEquals(-1, repo.addShelfItem(db, 7, 10, 2));
        // Broadcasts arrive through the main looper, so it must be run before counting received
        // intents.
        ShadowLooper.idleMainLooper();
        assertEquals(2, received.size());
        assertArrayEquals(new int[]{5}, received.get(1).getIntArrayExtra(BookShelfCache.EXTRA_BOOK_IDS));
        assertArrayEquals(new int[]{10}, received.get(1).getIntArrayExtra(BookShelfCache.EXTRA_SERIES_IDS));
        assertEquals(1, count("SELECT COUNT(*) FROM book_shelf WHERE member_id = 7 AND id = 5 AND type = 1"));

        assertEquals(1, repo.removeShelfItem(db, 7, 5, 1));
        assertEquals(0, repo.removeShelfItem(db, 7, 5, 1));
        ShadowLooper.idleMainLooper();
        assertEquals(3, received.size());
        assertArrayEquals(new int[0], received.get(2).getIntArrayExtra(BookShelfCache.EXTRA_BOOK_IDS));
        assertArrayEquals(new int[]{10}, received.get(2).getIntArrayExtra(BookShelfCache.EXTRA_SERIES_IDS));
        assertEquals(0, count("SELECT COUNT(*) FROM book_shelf WHERE member_id = 7 AND type = 1"));
    }

    /**
     * identifier and companyIdentifier are built from the id, as "i2" and "c2", so the maps filled
     * by updateShelfItems show which item each entry came from.
     */
    private static ShelfItem shelfItem(int type, int id, String name, String cover) {
        ShelfItem item = new ShelfItem();
        item.type = type;
        item.id = id;
        item.name = name;
        item.cover = cover;
        item.identifier = "i" + id;
        item.companyIdentifier = "c" + id;
        return item;
    }

    @Test
    public void updateShelfItemsRenamesStoredItemsAndCollectsMissingOnes() {
        saveBooks(book(1, 1, "Old name"));
        HashMap<String, String> bookNames = new HashMap<>();
        HashMap<String, String> bookUrls = new HashMap<>();
        HashMap<String, String> seriesNames = new HashMap<>();
        HashMap<String, String> seriesUrls = new HashMap<>();

        repo.updateShelfItems(db, bookNames, bookUrls, seriesNames, seriesUrls, new ArrayList<>(Arrays.asList(
                shelfItem(1, 1, "Shelf name", "shelf.png"), shelfItem(1, 2, "Missing", ""),
                shelfItem(2, 30, "Missing series", ""), shelfItem(1, 0, "Placeholder", ""))));

        BookItem stored = repo.loadBook(db, session, 1);
        assertEquals("Shelf name", stored.bookName);
        assertEquals("shelf.png", stored.cover);
        assertEquals(Collections.singletonMap("2", "i2"), bookNames);
        assertEquals(Collections.singletonMap("2", "c2"), bookUrls);
        assertEquals(Collections.singletonMap("30", "i30"), seriesNames);
        assertEquals(Collections.singletonMap("30", "c30"), seriesUrls);
    }

    @Test
    public void aSeriesIsDownloadedInDetailOnlyWithAllItsBooks() {
        saveBooks(book(1, 1, "a"));
        repo.saveSeries(db, TestBeans.series(10, 0, "1,2", Collections.emptyList(), Collections.emptyList()), false);
        ItemGroup instant = TestBeans.series(11, 1, "", Collections.emptyList(), Collections.emptyList());
        instant.sellStatus = 1;
        repo.saveSeries(db, instant, false);

        assertTrue(repo.isItemDownloaded(db, 1, "1", true));
        assertFalse(repo.isItemDownloaded(db, 1, "2", true));
        assertTrue(repo.isItemDownloaded(db, 2, "10", false));
        assertFalse(repo.isItemDownloaded(db, 2, "10", true));
        assertFalse(repo.isItemDownloaded(db, 2, "11", true));
        assertFalse(repo.isItemDownloaded(db, 2, "12", false));

        saveBooks(book(2, 1, "b"));
        assertTrue(repo.isItemDownloaded(db, 2, "10", true));
    }

    @Test
    public void aLinkSeriesLoadsItsWebItemsInOrderAndPraiseRaisesUpCount() {
        signIn(7);
        ItemGroup series = TestBeans.series(40, 2, "", Collections.emptyList(),
                Arrays.asList(web(2, 40, 1, 72), web(3, 40, 2, 73), web(1, 40, 0, 71)));
        repo.saveSeries(db, series, false);
        repo.saveWebUrls(db, series, false);

        List<NewsItem> webs = repo.loadSeries(db, session, 40, false, false, null, false, -1).webUrls;
        assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(webs.get(0).id, webs.get(1).id, webs.get(2).id));
        assertFalse(webs.get(1).praised);

        assertFalse(repo.hasPraised(db, 72, 2));
        repo.savePraise(db, 72, 2, 5);
        repo.savePraise(db, 72, 2, 3);
        assertTrue(repo.hasPraised(db, 72, 2));
        webs = repo.loadSeries(db, session, 40, false, false, null, false, -1).webUrls;
        assertEquals(5, webs.get(1).upCount);
        assertTrue(webs.get(1).praised);
        assertEquals(0, webs.get(0).upCount);
        assertEquals(1, count("SELECT COUNT(*) FROM news_praise"));

        signIn(8);
        assertFalse(repo.hasPraised(db, 72, 2));
    }

    @Test
    public void everyCategoryStartsWithTheAllChild() {
        repo.saveCategories(db, Arrays.asList(
                TestBeans.category(1, "Tales", 1, TestBeans.categoryChild(12, "Long", 1),
                        TestBeans.categoryChild(11, "Short", 0)),
                TestBeans.category(2, "Songs", 0)), 50);

        List<CategoryBean> categories = repo.loadCategories(db, 50);
        assertEquals(2, categories.size());
        assertEquals(2, categories.get(0).id);
        assertEquals(Collections.singletonList(-1), childIds(categories.get(0)));
        assertEquals(Arrays.asList(-1, 11, 12), childIds(categories.get(1)));
        assertEquals("All", categories.get(1).children.get(0).name);
        assertEquals("Short", categories.get(1).children.get(1).name);
        assertTrue(repo.loadCategories(db, 51).isEmpty());
    }

    /**
     * Every service belongs to member 7; only the id, date and read type vary between calls.
     */
    private static ServiceItem service(int id, long date, int readType) {
        return new ServiceItem(id, 7, "Service " + id, date, "Text " + id, "", readType, 3);
    }

    private static List<Integer> serviceIds(List<ServiceItem> services) {
        List<Integer> ids = new ArrayList<>();
        for (ServiceItem s : services) {
            ids.add(s.id);
        }
        return ids;
    }

    @Test
    public void servicesComeInTwoListsByReadFlagNewestFirst() {
        repo.saveServices(db, new ArrayList<>(Arrays.asList(service(1, 100, -1), service(2, 300, -1),
                service(3, 200, 1), service(4, 500, 0), service(-10086, 600, -1))), 7);
        repo.saveService(db, 7, new ContentValues(), service(5, 400, 1));

        List<ArrayList<ServiceItem>> lists = repo.loadServices(db, 7);
        assertEquals(Arrays.asList(2, 1), serviceIds(lists.get(0)));
        assertEquals(Arrays.asList(5, 3), serviceIds(lists.get(1)));
        assertEquals("Service 5", lists.get(1).get(0).title);

        repo.saveService(db, 7, new ContentValues(), service(1, 100, 1));
        lists = repo.loadServices(db, 7);
        assertEquals(Collections.singletonList(2), serviceIds(lists.get(0)));
        assertEquals(Arrays.asList(5, 3, 1), serviceIds(lists.get(1)));
        assertTrue(repo.loadServices(db, 8).get(0).isEmpty());
    }

    /**
     * The last two int arguments are the read status and the member id, in that order of the
     * constructor arguments; the test's statuses are 1 and 2.
     */
    private static MessageItem message(int id, int memberId, long time, int readStatus) {
        return new MessageItem(id, "Content " + id, "Title " + id, time, 0, "", "", null, readStatus, memberId, 0, null);
    }

    @Test
    public void messagesComeNewestFirstAndCanBeMarkedRead() {
        MessageItem missingBook = message(4, 7, 400, 2);
        missingBook.accessoryType = 1;
        missingBook.accessoryContent = "99";
        repo.saveMessages(db, new ArrayList<>(Arrays.asList(message(1, 7, 100, 1), message(2, 7, 300, 1),
                message(3, 7, 200, 2), missingBook, message(5, 8, 500, 1))), 7);

        List<MessageItem> messages = repo.loadMessages(db, session, 7, 0);
        assertEquals(3, messages.size());
        assertEquals(2, messages.get(0).id);
        assertEquals(3, messages.get(1).id);
        assertEquals(1, messages.get(2).id);
        assertEquals("Title 2", messages.get(0).title);
        assertEquals(2, repo.countUnreadMessages(db, 7));

        repo.markMessageRead(db, 2, 7);
        assertEquals(1, repo.countUnreadMessages(db, 7));
        assertEquals(2, repo.loadMessages(db, session, 7, 0).get(0).readStatus);
        assertEquals(1, repo.countUnreadMessages(db, 8));
    }

    @Test
    public void hotKeywordsAreReplacedWholeInOrder() {
        repo.saveSearchKeywords(db, new ArrayList<>(Arrays.asList("b", "a", "c")));
        repo.saveSearchKeywords(db, new ArrayList<>(Arrays.asList("z", "y")));
        assertEquals(Arrays.asList("z", "y"), repo.loadSearchKeywords(db));
    }

    @Test
    public void searchHistoryKeepsTheTwentyNewestOfTheMember() throws InterruptedException {
        signIn(8);
        repo.saveSearchRecord(db, "other");
        signIn(7);
        for (int i = 0; i < 22; i++) {
            Thread.sleep(3);
            repo.saveSearchRecord(db, "w" + i);
        }
        Thread.sleep(3);
        repo.saveSearchRecord(db, "w0");

        repo.trimSearchRecords(db);
        assertEquals(20, count("SELECT COUNT(*) FROM search_record WHERE member_id = 7"));
        List<String> records = repo.loadSearchRecords(db);
        assertEquals(20, records.size());
        assertEquals("w0", records.get(0));
        assertEquals("w21", records.get(1));
        assertEquals("w3", records.get(19));

        repo.clearSearchRecords(db);
        assertTrue(repo.loadSearchRecords(db).isEmpty());
        signIn(8);
        assertEquals(Collections.singletonList("other"), repo.loadSearchRecords(db));
    }
}
