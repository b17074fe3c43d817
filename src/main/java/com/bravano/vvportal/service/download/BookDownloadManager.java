package com.bravano.vvportal.service.download;

import android.database.Cursor;

import com.bravano.vvportal.database.access.session.DatabaseSession;
import com.bravano.vvportal.datasource.bean.DownloadProgress;
import com.bravano.vvportal.datasource.bean.ProgressInfo;

/**
 * Downloads of books and their modules (the lessons of lesson_info).
 */
public class BookDownloadManager {
    private static final BookDownloadManager instance = new BookDownloadManager();

    public static BookDownloadManager getInstance() {
        return instance;
    }

    /**
     * How many of the book's modules are downloaded and how many are downloading.
     */
    public ProgressInfo getProgressInfo(DatabaseSession session, int bookId) {
        ProgressInfo info = new ProgressInfo();
        Cursor c = session.rawQuery("SELECT lesson_file_status, COUNT(*) FROM lesson_info"
                + " WHERE lesson_course_id =? GROUP BY lesson_file_status", new String[]{String.valueOf(bookId)});
        while (c.moveToNext()) {
            if (c.getInt(0) == DownloadProgress.STATUS_DOWNLOADED) {
                info.downloadedCount = c.getInt(1);
            } else if (c.getInt(0) == DownloadProgress.STATUS_DOWNLOADING) {
                info.downloadingCount = c.getInt(1);
            }
        }
        session.closeCursor(c);
        return info;
    }
}
