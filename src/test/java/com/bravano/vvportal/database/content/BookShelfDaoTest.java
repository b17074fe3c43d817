/*
 * Tests BookShelfDao on the raw SQLite layer, with a database and session opened before each test
 * and closed after it. HLSDatabase is closed too, because loadShelfItems also reads its bookcase
 * records. One test loads member 7's shelf, which holds single books and a series alongside
 * another member's book. The other checks the status and percentage that computeSeriesProgress
 * gives for sets of book statuses.
 */
package com.bravano.vvportal.database.content;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import androidx.core.util.Pair;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.TestBeans;
import com.bravano.vvportal.database.HLSDatabase;
import com.bravano.vvportal.database.access.session.DatabaseManager;
import com.bravano.vvportal.database.access.session.DatabaseSession;
import com.bravano.vvportal.database.helper.core.DbManager;
import com.bravano.vvportal.database.helper.core.SqlDatabase;
import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.BookShelfItem;
import com.bravano.vvportal.datasource.bean.BookcaseRecord;
import com.bravano.vvportal.datasource.bean.ItemGroup;
import com.bravano.vvportal.member.MemberInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BookShelfDaoTest {
    private SqlDatabase db;
    private DatabaseSession session;

    @Before
    public void open() {
        db = DbManager.getInstance().openDatabase();
        session = DatabaseManager.getInstance().openSession();
    }

    @After
    public void close() {
        DatabaseManager.getInstance().closeSession();
        DbManager.getInstance().closeDatabase();
        HLSDatabase.closeDatabase();
    }

    private static void signIn(int id) {
        MemberInfo member = new MemberInfo();
        member.id = id;
        BaseApplication.instance.setMember(member);
    }

    /**
     * Adds a shelf row and then overwrites its add_time, matched by member, item and type, so the
     * test sets the order the shelf sorts by.
     */
    private void shelve(int memberId, int itemId, int kind, long addTime) {
        ContentRepository.getInstance().addShelfItem(db, memberId, itemId, kind);
        ContentValues values = new ContentValues();
        values.put("add_time", addTime);
        db.update("book_shelf", values, "member_id =? AND id =? AND type =?",
                new String[]{String.valueOf(memberId), String.valueOf(itemId), String.valueOf(kind)});
    }

    @Test
    public void theShelfGivesTheMembersBooksNewestFirstThenItsSeries() throws Exception {
        signIn(7);
        ContentRepository.getInstance().saveBooks(db, session,
                new ArrayList<>(Arrays.asList(TestBeans.book(1, 1), TestBeans.book(2, 1), TestBeans.book(3, 1))));
        // "3,1" is the series' book list: the loaded series starts with book 3 and maps book 1 to
        // index 1.
        ContentRepository.getInstance().saveSeries(db, TestBeans.series(10, 0, "3,1", Collections.emptyList(),
                Collections.emptyList()), false);
        shelve(7, 1, 1, 1000L);
        shelve(7, 2, 1, 2000L);
        shelve(7, 10, 2, 500L);
        // Book 3 is shelved only for member 8, so it must not appear among member 7's items.
        shelve(8, 3, 1, 3000L);
        // The bookcase record is written on the executor because Room refuses the main thread.
        BaseApplication.instance.executor.submit(() ->
                HLSDatabase.getInstance().bookcaseRecordDao().insert(new BookcaseRecord(7, 3, 2, 100L))).get();

        Pair<ArrayList<BookShelfItem>, ArrayList<BookItem>> shelf = BaseApplication.instance.executor.submit(
                () -> BookShelfDao.getInstance().loadShelfItems(db, session, 7)).get();
        ArrayList<BookShelfItem> items = shelf.first;
        // Member 7 gets three items: the single books newest first, 2 (2000) then 1 (1000), and
        // after them series 10, although its time of 500 is the oldest.
        assertEquals(3, items.size());
        assertEquals(2, items.get(0).book.id);
        assertEquals(1, items.get(1).book.id);
        assertEquals(2, items.get(2).type);
        ItemGroup shelvedSeries = (ItemGroup) items.get(2).book;
        assertEquals(3, shelvedSeries.books.get(0).id);
        assertEquals(Integer.valueOf(1), shelvedSeries.indexMap.get(1));
        // The second list holds only book 3, which member 7 reaches through the bookcase record
        // rather than through the shelf.
        assertEquals(1, shelf.second.size());
        assertEquals(3, shelf.second.get(0).id);

        // With nobody signed in, loading for id 7 gives two empty lists.
        BaseApplication.instance.setMember(null);
        shelf = BaseApplication.instance.executor.submit(
                () -> BookShelfDao.getInstance().loadShelfItems(db, session, 7)).get();
        assertTrue(shelf.first.isEmpty());
        assertTrue(shelf.second.isEmpty());
    }

    private static ItemGroup seriesWithStatuses(int... statuses) {
        ArrayList<BookItem> books = new ArrayList<>();
        for (int status : statuses) {
            BookItem book = TestBeans.book(books.size() + 1, 1);
            book.status = status;
            books.add(book);
        }
        return TestBeans.series(20, 0, "", books, Collections.emptyList());
    }

    @Test
    public void seriesProgressFollowsTheStatusesOfItsBooks() {
        signIn(7);
        BookShelfDao dao = BookShelfDao.getInstance();
        // Each result is {status, percent}. The percent is the share of status-3 books cut down to
        // a whole number, so 1 of 3 gives 33 and 2 of 3 gives 66.
        assertArrayEquals(new int[]{3, 100}, dao.computeSeriesProgress(seriesWithStatuses(3, 3), -1));
        assertArrayEquals(new int[]{0, 0}, dao.computeSeriesProgress(seriesWithStatuses(0, 0), -1));
        assertArrayEquals(new int[]{1, 33}, dao.computeSeriesProgress(seriesWithStatuses(1, 3, 0), -1));
        assertArrayEquals(new int[]{2, 66}, dao.computeSeriesProgress(seriesWithStatuses(3, 3, 0), -1));
        int[] many = new int[200];
        many[0] = 3;
        // One such book among 200 yields 1, not the 0 the plain share would give, so a single such
        // book still shows some progress.
        assertEquals(1, dao.computeSeriesProgress(seriesWithStatuses(many), -1)[1]);

        // A fallback status is kept only once the member has a reading record of the series.
        assertEquals(4, dao.computeSeriesProgress(seriesWithStatuses(4, 0), 5)[0]);
        ContentValues record = new ContentValues();
        record.put("member_id", 7);
        // The record uses the series id 20 as its book_id.
        record.put("book_id", 20);
        db.insert("read_record", null, record);
        assertEquals(5, dao.computeSeriesProgress(seriesWithStatuses(4, 0), 5)[0]);
        // With the record in place, fallback 5 is taken over status 4, while fallback 2 leaves
        // status 4.
        assertEquals(4, dao.computeSeriesProgress(seriesWithStatuses(4, 0), 2)[0]);
    }
}
