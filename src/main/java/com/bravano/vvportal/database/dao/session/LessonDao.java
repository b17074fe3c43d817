package com.bravano.vvportal.database.dao.session;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.database.access.session.DatabaseSession;
import com.bravano.vvportal.datasource.bean.BookItem;

/**
 * The lessons of courses and media books kept on this device (lesson_info and course_menu).
 */
public class LessonDao {
    private static final LessonDao instance = new LessonDao();

    public static LessonDao getInstance() {
        return instance;
    }

    /**
     * Forgets the book's lessons and its menu, so that they are fetched again.
     */
    public void clearLessons(DatabaseSession session, BookItem book) {
        // Both tables are keyed by the book's id. In lesson_info the column is lesson_course_id;
        // in course_menu it is course_id.
        String[] args = {String.valueOf(book.id)};
        session.delete("lesson_info", "lesson_course_id =?", args);
        session.delete("course_menu", "course_id =?", args);
    }

    /**
     * The download state of one lesson's file; 0 when the lesson is not kept.
     */
    public int getLessonStatus(DatabaseSession session, int bookId, int lessonId) {
        Cursor c = session.query("lesson_info", new String[]{"lesson_file_status"}, "lesson_course_id =? AND lesson_id =?",
                new String[]{String.valueOf(bookId), String.valueOf(lessonId)}, null, null, null);
        int status = c.moveToFirst() ? c.getInt(0) : 0;
        session.closeCursor(c);
        return status;
    }

    /** Keeps a book's video as one of its lessons, with the address of its file, unless it is kept. */
    public void saveLesson(DatabaseSession session, int bookId, int lessonId, String fileUrl) {
        if (getLessonFileUrl(session, bookId, lessonId) == null) {
            ContentValues values = new ContentValues();
            values.put("lesson_course_id", bookId);
            values.put("lesson_id", lessonId);
            values.put("lesson_file_url", fileUrl);
            session.insert("lesson_info", null, values);
        }
    }

    /** The address of the lesson's file, or null when the lesson is not kept. */
    public String getLessonFileUrl(DatabaseSession session, int bookId, int lessonId) {
        Cursor c = session.query("lesson_info", new String[]{"lesson_file_url"}, "lesson_course_id =? AND lesson_id =?",
                new String[]{String.valueOf(bookId), String.valueOf(lessonId)}, null, null, null);
        String url = c.moveToFirst() ? c.getString(0) : null;
        session.closeCursor(c);
        return url;
    }

    /** Sets the download state and percentage of the lesson's file. */
    public void setLessonStatus(DatabaseSession session, int bookId, int lessonId, int status, int progress) {
        ContentValues values = new ContentValues();
        values.put("lesson_file_status", status);
        values.put("lesson_file_download_progress", progress);
        session.update("lesson_info", values, "lesson_course_id =? AND lesson_id =?",
                new String[]{String.valueOf(bookId), String.valueOf(lessonId)});
    }
}
