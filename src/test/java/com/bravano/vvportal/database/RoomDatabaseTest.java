/*
 * Checks the Room DAOs of HLSDatabase and PromoDatabase: each query runs on the app executor
 * through onWorker, and HLSDatabase is closed after every test. The cases cover rows replaced on a
 * repeated key and key lookups that return null when nothing matches. They also cover newest-first
 * ordering with a limit, deletion, and loading grades with their trainings and lessons as one
 * tree.
 */
package com.bravano.vvportal.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.datasource.bean.BookAd;
import com.bravano.vvportal.datasource.bean.BookAdRule;
import com.bravano.vvportal.datasource.bean.BookInfo;
import com.bravano.vvportal.datasource.bean.BookcaseRecord;
import com.bravano.vvportal.datasource.bean.ClassroomBook;
import com.bravano.vvportal.member.MemberInfo;
import com.bravano.vvportal.promo.data.DistributorPromo;
import com.bravano.vvportal.promo.data.Promo;
import com.bravano.vvportal.training.datasource.RelUserGradeLesson;
import com.bravano.vvportal.training.datasource.UserGradeBean;
import com.bravano.vvportal.training.datasource.UserGradeDao;
import com.bravano.vvportal.training.datasource.UserGradeLessonBean;
import com.bravano.vvportal.training.datasource.UserGradeTrainingBean;
import com.bravano.vvportal.training.datasource.UserGradeWithTrainingsAndLessons;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RoomDatabaseTest {

    /** Room refuses the main thread; the app runs its queries on the executor. */
    private static <T> T onWorker(Callable<T> work) throws Exception {
        // get blocks until the work ends and rethrows any failure wrapped in an
        // ExecutionException, so an assertion that fails inside the work still fails the test.
        return BaseApplication.instance.executor.submit(work).get();
    }

    private static HLSDatabase db() {
        // Looked up on each use rather than kept in a field, since the @After step closes the
        // database.
        return HLSDatabase.getInstance(BaseApplication.instance);
    }

    @After
    public void close() {
        HLSDatabase.closeDatabase();
    }

    @Test
    public void bookAdsAndRulesAreFoundByTheirKeys() throws Exception {
        List<BookAd> ads = onWorker(() -> {
            // Id 1 is inserted twice and the later row, a2.mp4 for 20, replaces the first; looking
            // up 1, 2 and 9 then finds two ads and none for 9.
            db().bookAdDao().insertAll(Arrays.asList(new BookAd(1, "a.mp4", 15), new BookAd(2, null, 5),
                    new BookAd(3, "c.mp4", 30), new BookAd(1, "a2.mp4", 20)));
            return db().bookAdDao().findByIds(Arrays.asList(1, 2, 9));
        });
        assertEquals(2, ads.size());
        // The order findByIds returns is not relied on, so the ad with id 1 is picked by its id.
        BookAd first = ads.get(0).getId() == 1 ? ads.get(0) : ads.get(1);
        assertEquals("a2.mp4", first.getUrl());
        assertEquals(20, first.getDuration());

        BookAdRule rule = onWorker(() -> {
            // Both rules are for book 40 but differ in their last value, so the lookup by 40 and 2
            // finds the first rule with skip status 1; book 41, which has no rule, gives null.
            db().bookAdRuleDao().insert(new BookAdRule(1, 40, 2));
            db().bookAdRuleDao().insert(new BookAdRule(0, 40, 3));
            return db().bookAdRuleDao().findByBookAndCId(40, 2);
        });
        assertEquals(1, rule.getSkipStatus());
        assertNull(onWorker(() -> db().bookAdRuleDao().findByBookAndCId(41, 2)));
    }

    @Test
    public void bookcaseRecordsComeNewestFirstAndAReAddedBookReplacesItsRow() throws Exception {
        List<BookcaseRecord> recent = onWorker(() -> {
            // Member 7 records books 100, 101 and 102 at times 1000 to 3000, then book 100 again
            // at 5000; member 8's record must not appear.
            db().bookcaseRecordDao().insert(new BookcaseRecord(7, 100, 1, 1000L));
            db().bookcaseRecordDao().insert(new BookcaseRecord(7, 101, 1, 2000L));
            db().bookcaseRecordDao().insert(new BookcaseRecord(7, 102, 1, 3000L));
            db().bookcaseRecordDao().insert(new BookcaseRecord(8, 103, 1, 4000L));
            db().bookcaseRecordDao().insert(new BookcaseRecord(7, 100, 1, 5000L));
            // The re-added book 100 replaces its old row, so the newest two are 100 (5000) and 102
            // (3000), and 101 at 2000 falls outside the limit of 2.
            return db().bookcaseRecordDao().findRecentByUser(7, 2);
        });
        assertEquals(2, recent.size());
        assertEquals(100, recent.get(0).getBookId());
        assertEquals(102, recent.get(1).getBookId());

        List<BookcaseRecord> left = onWorker(() -> {
            // Only book 102 of member 7 is deleted, leaving 100 and 101; deleteByUser then removes
            // the rest.
            db().bookcaseRecordDao().deleteRecord(7, 102, 1);
            return db().bookcaseRecordDao().findByUser(7);
        });
        assertEquals(2, left.size());
        assertEquals(0, (int) onWorker(() -> {
            db().bookcaseRecordDao().deleteByUser(7);
            return db().bookcaseRecordDao().findByUser(7).size();
        }));
    }

    @Test
    public void classroomBooksAndBookInfoAreStored() throws Exception {
        ClassroomBook book = new ClassroomBook();
        book.id = 5;
        book.name = "Reading";
        book.kind = 10;
        int rows = onWorker(() -> {
            // The same object inserted twice leaves one row; the raw query reads name and kind as
            // stored, and its assertions run on the worker.
            db().classroomBookDao().insertAll(Arrays.asList(book, book));
            try (Cursor c = db().query("SELECT name, kind FROM classroom_book", null)) {
                c.moveToFirst();
                assertEquals("Reading", c.getString(0));
                assertEquals(10, c.getInt(1));
                return c.getCount();
            }
        });
        assertEquals(1, rows);

        BookInfo info = new BookInfo();
        info.id = 12;
        assertEquals(12, (int) onWorker(() -> {
            db().bookInfoDao().insertAll(Arrays.asList(info));
            return db().bookInfoDao().findById(12).id;
        }));
        // An unknown id gives null, and findByIds skips missing ids, so asking for 12 and 13
        // returns one book.
        assertNull(onWorker(() -> db().bookInfoDao().findById(13)));
        assertEquals(1, (int) onWorker(() -> db().bookInfoDao().findByIds(Arrays.asList(12, 13)).size()));
    }

    @Test
    public void userGradesLoadAsAGradeTrainingLessonTree() throws Exception {
        List<UserGradeWithTrainingsAndLessons> tree = onWorker(() -> {
            UserGradeDao dao = db().userGradeDao();
            // The grades link user 7 to group 300 and user 8 to group 301. Trainings 1 and 2 sit
            // in group 300 with books 500 and 501, and training 3 sits in 301. Lessons 1 and 2
            // belong to book 500 and lesson 3 to book 501.
            dao.insertUserGradeList(Arrays.asList(new UserGradeBean(7, 300, "Class A", 20, 1, 1, 2),
                    new UserGradeBean(8, 301, "Class B", 10, 1, 1, 2)));
            dao.insertUserGradeTrainingList(Arrays.asList(
                    training(1, 300, 500, 1000L), training(2, 300, 501, 2000L), training(3, 301, 502, 3000L)));
            dao.insertUserGradeLessonList(Arrays.asList(lesson(1, 500), lesson(2, 500), lesson(3, 501)));
            return dao.getUserGradeWithTrainingsAndLessons(7);
        });
        // User 7 gets one grade, group 300, with its two trainings and three lessons among them:
        // two under book 500 and one under book 501.
        assertEquals(1, tree.size());
        assertEquals(300, tree.get(0).userGrade.getGroupId());
        assertEquals(2, tree.get(0).userGradeTrainings.size());
        int lessons = 0;
        for (var training : tree.get(0).userGradeTrainings) {
            lessons += training.lessons.size();
        }
        assertEquals(3, lessons);

        // Trainings of group 300 come newest first by create time, so training 2 (2000, book 501)
        // precedes training 1 (1000, book 500).
        var newestFirst = onWorker(() -> db().userGradeDao().getUserGradeTrainingWithLessons(300));
        assertEquals(501, newestFirst.get(0).training.getBookId());

        RelUserGradeLesson rel = new RelUserGradeLesson(7, 600, 1, 2, 3, 4, 5, "T", 6, 1, 1, "c", "b", "Class A");
        assertEquals("Class A", onWorker(() -> {
            db().userGradeDao().insertRelUserGradeLesson(rel);
            // The lookup keys are the first three constructor values; changing 600 to 601 finds
            // nothing.
            return db().userGradeDao().findRelUserGradeLesson(7, 600, 1).groupName;
        }));
        assertNull(onWorker(() -> db().userGradeDao().findRelUserGradeLesson(7, 601, 1)));
    }

    private static UserGradeTrainingBean training(int id, int groupId, int bookId, long createTime) {
        // Only the id, group, book and create time vary; createTime fills two time fields and the
        // rest are fixed values.
        return new UserGradeTrainingBean(id, "t" + id, "Training " + id, 0L, 0L, createTime, createTime, 1, 1,
                groupId, bookId, "b" + bookId, 1, "", "c", "");
    }

    private static UserGradeLessonBean lesson(int id, int trainingBookId) {
        // trainingBookId fills two positions, tying the lesson to the training with that book id.
        return new UserGradeLessonBean(id, trainingBookId, trainingBookId, id, 1, 0, 0L, 0L, 1, "c", "b", "", 0, id);
    }

    @Test
    public void promosAreKeptPerAppAndMember() throws Exception {
        MemberInfo member = new MemberInfo();
        member.id = 7;
        BaseApplication.instance.setMember(member);
        Promo promo = new Promo();
        promo.cId = "c1";
        DistributorPromo distributor = new DistributorPromo();
        distributor.distributorId = "d1";
        PromoDatabase promos = PromoDatabase.getInstance(BaseApplication.instance);
        int appId = BaseApplication.instance.config.appId;

        onWorker(() -> {
            promos.promoDao().insert(promo);
            promos.distributorPromoDao().insert(distributor);
            // Callable needs a result, so this write-only block returns null.
            return null;
        });
        // Neither object was given an app or member, yet both are found under the configured appId
        // with member 7, and the promo is not found under member 8.
        assertEquals("c1", onWorker(() -> promos.promoDao().query(appId, 7).cId));
        assertEquals("d1", onWorker(() -> promos.distributorPromoDao().query(appId, 7).distributorId));
        assertNull(onWorker(() -> promos.promoDao().query(appId, 8)));
    }
}
