/*
 * Runs Robolectric tests that seed the app's stores with a few records for one member, open the Me
 * tab on MainActivity and check the row texts that a panel lists after its button is tapped.
 * Before each test, signIn calls MeTab.resetClicks and signs MEMBER in, so every seeded record and
 * every query belongs to member 8. Data reaches storage by three routes: ContentRepository and
 * GrowthRecordDao writes through an opened DbManager database, DAO inserts from HLSDatabase and
 * PromoDatabase run on the app executor through room, and raw SQL. Each test then compares
 * MeTab.tapButton's returned rows, or the Me tab label, against the expected texts.
 */
package com.bravano.vvportal.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.TestBeans;
import com.bravano.vvportal.TestServer;
import com.bravano.vvportal.activity.BookDetailActivity;
import com.bravano.vvportal.activity.MainActivity;
import com.bravano.vvportal.baby.bean.GrowthRecord;
import com.bravano.vvportal.database.HLSDatabase;
import com.bravano.vvportal.database.PromoDatabase;
import com.bravano.vvportal.database.access.session.DatabaseManager;
import com.bravano.vvportal.database.content.ContentRepository;
import com.bravano.vvportal.database.content.GrowthRecordDao;
import com.bravano.vvportal.database.helper.core.DbManager;
import com.bravano.vvportal.datasource.bean.BookcaseRecord;
import com.bravano.vvportal.datasource.bean.ClassroomBook;
import com.bravano.vvportal.datasource.bean.MessageItem;
import com.bravano.vvportal.promo.data.Promo;
import com.bravano.vvportal.training.datasource.UserGradeBean;
import com.bravano.vvportal.training.datasource.UserGradeTrainingBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PanelsTest {
    /**
     * Member id used for the sign-in and for every seeded record; the raw SQL in
     * readRecordsListTheReadBooksWithTheirProgress writes 8 and 9 literally, so it has to change
     * along with this value.
     */
    private static final int MEMBER = 8;

    @Before
    public void signIn() throws Exception {
        MeTab.resetClicks();
        MeTab.signIn(MEMBER);
    }

    /**
     * Submits the work to the app's shared executor and blocks on get(), so the inserts have
     * finished before the activity opens. An exception thrown inside the work comes back wrapped
     * in an ExecutionException and fails the test.
     */
    private static void room(Runnable work) throws Exception {
        BaseApplication.instance.executor.submit(work).get();
    }

    /**
     * Builds one TestBeans.book per id, each with 1 as its second argument, and saves them all in
     * one call that gets both an opened database and an opened session. The session and the
     * database are both closed again before returning; storeBooks(4, 5) gives the panels the rows
     * "Book 4" and "Book 5".
     */
    private static void storeBooks(int... ids) {
        ArrayList<com.bravano.vvportal.datasource.bean.BookItem> books = new ArrayList<>();
        for (int id : ids) {
            books.add(TestBeans.book(id, 1));
        }
        ContentRepository.getInstance().saveBooks(DbManager.getInstance().openDatabase(),
                DatabaseManager.getInstance().openSession(), books);
        DatabaseManager.getInstance().closeSession();
        DbManager.getInstance().closeDatabase();
    }

    /**
     * Only the id, the title and readStatus vary, and the body is "Text of " plus the title. In
     * the tests, status 1 messages are counted in the badge and listed with a "New: " prefix,
     * while status 2 messages are not.
     */
    private static MessageItem message(int id, String title, int readStatus) {
        return new MessageItem(id, "Text of " + title, title, id, 0, "", "", null, readStatus, MEMBER, 0, null);
    }

    @Test
    public void readingAMessageMarksItAndTakesOneOffTheBadge() throws Exception {
        // Two unread messages and one read message, so the tab label must settle on "Me (2)".
        ContentRepository.getInstance().saveMessages(DbManager.getInstance().openDatabase(), new ArrayList<>(Arrays.asList(
                message(1, "Hello", 1), message(2, "Again", 1), message(3, "Old", 2))), MEMBER);
        DbManager.getInstance().closeDatabase();
        MainActivity main = MeTab.open();
        // The label is checked through TestServer.await instead of being read once, because the
        // count is not yet on screen when open returns.
        assertTrue(TestServer.await(() -> text(main).equals("Me (2)")));

        // Button 1 is the messages button; the count 3 matches the three stored messages.
        List<String> rows = MeTab.tapButton(main, 1, 3);
        assertTrue(rows.contains("New: Hello") && rows.contains("Old"));
        // Tapping the unread "Hello" row marks it as read. The badge drops from 2 to 1, and the
        // stored unread count for MEMBER becomes 1, which is only "Again".
        MeTab.row(main, "New: Hello").performClick();

        assertTrue(TestServer.await(() -> text(main).equals("Me (1)")));
        assertEquals(1, ContentRepository.getInstance().countUnreadMessages(DbManager.getInstance().openDatabase(), MEMBER));
        DbManager.getInstance().closeDatabase();
    }

    /**
     * Reads the Me tab label, which carries the unread count in parentheses, for example "Me (2)".
     */
    private static String text(MainActivity main) {
        return ((TextView) main.findViewById(cn.touchv.app.R.id.tv_tab_me)).getText().toString();
    }

    @Test
    public void bookcaseListsTheRecordedBooksAndOpensOne() throws Exception {
        storeBooks(4, 5);
        room(() -> {
            // The last field is 100 for book 4 and 200 for book 5. The panel lists the record with
            // 200 first, which gives the order "Book 5", "Book 4".
            HLSDatabase.getInstance().bookcaseRecordDao().insert(new BookcaseRecord(MEMBER, 4, 2, 100));
            HLSDatabase.getInstance().bookcaseRecordDao().insert(new BookcaseRecord(MEMBER, 5, 2, 200));
        });
        MainActivity main = MeTab.open();

        assertEquals(Arrays.asList("Book 5", "Book 4"), MeTab.tapButton(main, 23, 2));
        MeTab.row(main, "Book 4").performClick();
        // Robolectric only records started intents, so the tap is checked through the next started
        // activity's EXTRA_BOOK_ID, which must be 4.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(4, opened.getIntExtra(BookDetailActivity.EXTRA_BOOK_ID, 0));
    }

    @Test
    public void readRecordsListTheReadBooksWithTheirProgress() throws Exception {
        storeBooks(4, 5);
        // Book 4 has two reads for member 8 (30% at 100 and 45% at 200), and the row shows the
        // later one, 45%. Member 9's 90% read of book 5 is left out. Book 5, read at 300, is
        // listed above book 4.
        DbManager.getInstance().openDatabase().execSQL("INSERT INTO read_record(member_id, book_id, progress, read_time)"
                + " VALUES (8, 4, 30, 100), (8, 5, 60, 300), (8, 4, 45, 200), (9, 5, 90, 400)");
        DbManager.getInstance().closeDatabase();
        MainActivity main = MeTab.open();

        assertEquals(Arrays.asList("Book 5, 60%", "Book 4, 45%"), MeTab.tapButton(main, 19, 2));
    }

    @Test
    public void classroomListsItsBooks() throws Exception {
        ClassroomBook book = new ClassroomBook();
        book.id = 6;
        book.name = "Class reader";
        // One classroom book, id 6, named "Class reader"; button 11 must list it as the only row.
        room(() -> HLSDatabase.getInstance().classroomBookDao().insertAll(Collections.singletonList(book)));
        MainActivity main = MeTab.open();

        assertEquals(Collections.singletonList("Class reader"), MeTab.tapButton(main, 11, 1));
    }

    @Test
    public void trainingListsTheGradesWithTheirTrainings() throws Exception {
        room(() -> {
            // The grade and its training both carry the value 70. The panel lists the training
            // under its grade, indented by four spaces.
            HLSDatabase.getInstance().userGradeDao().insertUserGradeList(Collections.singletonList(
                    new UserGradeBean(MEMBER, 70, "Grade one", 3, 1, 1, 0)));
            HLSDatabase.getInstance().userGradeDao().insertUserGradeTrainingList(Collections.singletonList(
                    new UserGradeTrainingBean(7, "t7", "Reading week", 0, 0, 0, 0, 2, 0, 70, 4, "b4", 1, "", "c2", "")));
        });
        MainActivity main = MeTab.open();

        assertEquals(Arrays.asList("Grade one", "    Reading week"), MeTab.tapButton(main, 16, 2));
    }

    @Test
    public void babyInfoListsTheGrowthRecords() throws Exception {
        // The record holds 12.5 and 80.0, which the row prints as "80.0 cm, 12.5 kg". The baby
        // info button is tapped through its negative tag, -1.
        GrowthRecordDao.getInstance().insertRecord(DbManager.getInstance().openDatabase(),
                new GrowthRecord(1, MEMBER, 12.5, 80.0, 45, 1700049600000L));
        DbManager.getInstance().closeDatabase();
        MainActivity main = MeTab.open();

        assertEquals(Collections.singletonList("2023-11-15: 80.0 cm, 12.5 kg"), MeTab.tapButton(main, -1, 1));
    }

    @Test
    public void promoPanelShowsTheStoredPromotion() throws Exception {
        // signIn returns the signed-in member, and its promoter flag is set before menu item 5 is
        // stored and its button is tapped.
        MeTab.signIn(MEMBER).promoter = true;
        MeTab.storeMenu(5);
        Promo promo = new Promo();
        promo.cId = "C1";
        promo.startTime = "2026-01-01";
        promo.endTime = "2099-01-01";
        // The promotion is inserted on the executor, like the other DAO writes. Its row joins the
        // coupon id with the start and end times.
        room(() -> PromoDatabase.getInstance(BaseApplication.instance).promoDao().insert(promo));
        MainActivity main = MeTab.open();

        assertEquals(Collections.singletonList("Coupon C1, 2026-01-01 to 2099-01-01"), MeTab.tapButton(main, 5, 1));
    }
}
