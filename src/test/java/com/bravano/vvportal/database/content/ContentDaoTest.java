/*
 * Tests several raw-SQLite DAOs of the content package on a database opened before and closed
 * after each test. Each test writes through a DAO and reads back through it or through a direct
 * query. The cases cover growth records kept apart per signed-in member, lists replaced whole, and
 * rows updated in place rather than duplicated. They also cover a channel name saved off the
 * calling thread.
 */
package com.bravano.vvportal.database.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.TestBeans;
import com.bravano.vvportal.baby.bean.GrowthRecord;
import com.bravano.vvportal.database.helper.core.DbManager;
import com.bravano.vvportal.database.helper.core.SqlDatabase;
import com.bravano.vvportal.datasource.bean.AppInfoRespBean;
import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.NewsItem;
import com.bravano.vvportal.datasource.bean.PageColumn;
import com.bravano.vvportal.datasource.bean.PointRecord;
import com.bravano.vvportal.datasource.bean.SendUserTag;
import com.bravano.vvportal.member.MemberInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ContentDaoTest {
    private SqlDatabase db;

    @Before
    public void open() {
        db = DbManager.getInstance().openDatabase();
    }

    @After
    public void close() {
        DbManager.getInstance().closeDatabase();
    }

    private static void signIn(int id) {
        MemberInfo member = new MemberInfo();
        member.id = id;
        BaseApplication.instance.setMember(member);
    }

    @Test
    public void growthRecordsBelongToTheSignedInMember() {
        GrowthRecordDao dao = GrowthRecordDao.getInstance();
        signIn(7);
        // Records saved while member 7 is signed in are read back only under member 7; member 8
        // then sees just its one record.
        dao.replaceAllRecords(db, Arrays.asList(new GrowthRecord(1, 0, 9.5, 70, 44, 1000L),
                new GrowthRecord(2, 0, 10.1, 74, 45, 2000L)));
        signIn(8);
        dao.insertRecord(db, new GrowthRecord(3, 8, 3.2, 50, 34, 3000L));
        assertEquals(1, dao.getAllRecords(db).size());

        signIn(7);
        List<GrowthRecord> records = dao.getAllRecords(db);
        assertEquals(2, records.size());
        // Records come newest first, record 2 (2000) before record 1 (1000), and getLatestRecord
        // gives record 2 with height 74.
        assertEquals(2, records.get(0).id);
        assertEquals(74, dao.getLatestRecord(db).height, 0);

        // updateRecord matches record 2 by id and changes its weight from 10.1 to 10.4; deleting
        // it leaves record 1 as the latest.
        dao.updateRecord(db, new GrowthRecord(2, 7, 10.4, 75, 45, 2000L));
        assertEquals(10.4, dao.getLatestRecord(db).weight, 0);
        dao.deleteRecord(db, records.get(0));
        assertEquals(1, dao.getLatestRecord(db).id);
    }

    @Test
    public void menusKeepTheirOrderAndAreReplacedWhole() {
        MenuDao dao = MenuDao.getInstance();
        dao.saveMenus(db, Arrays.asList(new AppInfoRespBean.MenuItem(5, "b", 1, "u5"),
                new AppInfoRespBean.MenuItem(3, "a", 2, "u3")));
        dao.saveMenus(db, Arrays.asList(new AppInfoRespBean.MenuItem(9, "z", 1, "u9"),
                new AppInfoRespBean.MenuItem(2, "y", 2, "u2"), new AppInfoRespBean.MenuItem(4, "x", 1, "u4")));
        // The second save replaces the first whole, so ids 5 and 3 are gone. The three menus keep
        // the order given, 9, 2, 4, although sorting on their third value would put 4 before 2.
        List<AppInfoRespBean.MenuItem> menus = dao.getMenus(db);
        assertEquals(3, menus.size());
        assertEquals(9, menus.get(0).id);
        assertEquals(2, menus.get(1).id);
        assertEquals("u4", menus.get(2).url);
    }

    @Test
    public void pageColumnsAreUpsertedPerChannelAndBook() {
        PageColumnDao dao = PageColumnDao.getInstance();
        BookItem book = TestBeans.book(11, 1);
        book.columnCount = 4;
        book.columnIsOver = 0;
        dao.saveColumns(db, Arrays.asList(book), 3);
        // Columns are saved for channel 3 only, so channel 4 finds none for the same book.
        assertTrue(dao.hasPageColumn(db, 3, 11));
        assertNull(dao.getPageColumn(db, 4, 11));

        book.columnCount = -1;
        book.columnIsOver = 1;
        // Saving again keeps the stored count of 4 when the new one is -1, while columnIsOver 1
        // replaces 0; the table still holds one row, so the save updated in place.
        dao.saveColumns(db, Arrays.asList(book), 3);
        PageColumn column = dao.getPageColumn(db, 3, 11);
        assertEquals(4, column.columnCount);
        assertEquals(1, column.columnIsOver);
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM page_column", null);
        c.moveToFirst();
        assertEquals(1, c.getInt(0));
        db.closeCursor(c);
    }

    @Test
    public void pointRecordsAndUserTagsAreClearedAndStoredWhole() {
        PointRecordDao points = PointRecordDao.getInstance();
        points.insertRecords(db, Arrays.asList(new PointRecord(7, 10, 100), new PointRecord(7, 5, 101)));
        // clearRecords drops both earlier records, leaving only the third with point 20 and
        // assignment 102.
        points.clearRecords(db);
        points.insertRecords(db, Arrays.asList(new PointRecord(7, 20, 102)));
        List<PointRecord> records = points.getRecords(db);
        assertEquals(1, records.size());
        assertEquals(20, records.get(0).point);
        assertEquals(102, records.get(0).assignmentId);

        SendUserTagDao tags = SendUserTagDao.getInstance();
        tags.insertUserTag(db, new SendUserTag(7, 30, 2));
        tags.insertUserTag(db, new SendUserTag(7, 31, 3));
        // Tags come back in insertion order, so index 1 is the one with 31.
        assertEquals(31, tags.getUserTags(db).get(1).serviceId);
        tags.clearUserTags(db);
        assertTrue(tags.getUserTags(db).isEmpty());
    }

    @Test
    public void webUrlRelationsOfASeriesAreReplaced() {
        RelWebUrlSeriesDao dao = RelWebUrlSeriesDao.getInstance();
        // Rows are filed under the series argument, not under a value inside each news item, as
        // news 4 is later found under series 50.
        dao.replaceWebUrls(db, 50, Arrays.asList(TestBeans.news(1, -10086, 0), TestBeans.news(2, -10086, 1)), 9, 16, false);
        dao.replaceWebUrls(db, 51, Arrays.asList(TestBeans.news(3, 51, 0)), 9, 0, false);
        dao.replaceWebUrls(db, 50, Arrays.asList(TestBeans.news(4, -10086, 0)), 9, 0, false);
        // A null list for series 52 stores nothing and throws nothing. The second replace for 50
        // has left only news 4, and series 51 keeps news 3.
        dao.replaceWebUrls(db, 52, null, 9, 0, false);
        assertEquals(Arrays.asList(4), webUrlIds(50));
        assertEquals(Arrays.asList(3), webUrlIds(51));

        dao.replaceWebUrls(db, 51, Arrays.asList(TestBeans.news(5, 51, 1)), 9, 16, true);
        // After a replace with the last flag true, deleteBySecondaryStatus leaves series 51
        // holding news 3 alone, as it was before that replace.
        dao.deleteBySecondaryStatus(db);
        assertEquals(Arrays.asList(3), webUrlIds(51));
    }

    private List<Integer> webUrlIds(int seriesId) {
        List<Integer> ids = new ArrayList<>();
        // Ordered by web_order so the ids come out in the positions each replace gave them.
        Cursor c = db.query("rel_web_url_series", new String[]{"web_url_id"}, "series_id =?",
                new String[]{String.valueOf(seriesId)}, null, null, "web_order");
        while (c.moveToNext()) {
            ids.add(c.getInt(0));
        }
        db.closeCursor(c);
        return ids;
    }

    @Test
    public void seriesChannelNamesAreUpsertedAndSavedInTheBackground() throws Exception {
        assertEquals("", SeriesChannelNameDao.getSeriesChannelName(db, 3, 9));
        SeriesChannelNameDao.saveSeriesChannelName(db, 3, 9, "Stories");
        // A second save for channel 3 and series 9 overwrites the first, so the later name is the
        // one read back.
        SeriesChannelNameDao.saveSeriesChannelName(db, 3, 9, "Tales");
        assertEquals("Tales", SeriesChannelNameDao.getSeriesChannelName(db, 3, 9));
        assertFalse(SeriesChannelNameDao.hasSeriesChannelName(db, 4, 9));

        // The async save may return before writing, so the test polls every 20 ms for up to 5
        // seconds before reading the value.
        SeriesChannelNameDao.saveSeriesChannelNameAsync(4, 9, "Songs");
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(5);
        while (!SeriesChannelNameDao.hasSeriesChannelName(db, 4, 9) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("Songs", SeriesChannelNameDao.getSeriesChannelName(db, 4, 9));
    }
}
