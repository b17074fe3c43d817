package com.bravano.vvportal.lesson;

import android.content.ContentValues;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.database.helper.core.DbManager;
import com.bravano.vvportal.database.helper.core.SqlDatabase;

/**
 * Logs the member's study: a book the member starts studying gets its reading record (read_record
 * row, lesson -1) with the start as read time.
 */
public class StudyLogManager {
    private static final StudyLogManager instance = new StudyLogManager();

    public static StudyLogManager getInstance() {
        return instance;
    }

    /** Writes the start on the app's worker pool; the table keeps neither identifier nor studyType. */
    public void startStudy(int bookId, String identifier, int studyType) {
        int memberId = BaseApplication.instance.getMemberId();
        long now = System.currentTimeMillis();
        BaseApplication.instance.executor.execute(() -> {
            SqlDatabase db = DbManager.getInstance().openDatabase();
            try {
                ContentValues values = new ContentValues();
                values.put("read_time", now);
                String[] args = {String.valueOf(memberId), String.valueOf(bookId)};
                if (db.update("read_record", values, "member_id =? AND book_id =? AND lesson_id = -1", args) == 0) {
                    values.put("member_id", memberId);
                    values.put("book_id", bookId);
                    values.put("lesson_id", -1);
                    db.insert("read_record", null, values);
                }
            } finally {
                DbManager.getInstance().closeDatabase();
            }
        });
    }
}
