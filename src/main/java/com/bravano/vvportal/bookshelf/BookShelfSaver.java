package com.bravano.vvportal.bookshelf;

import android.database.Cursor;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.database.HLSDatabase;
import com.bravano.vvportal.database.helper.core.DbManager;
import com.bravano.vvportal.database.helper.core.SqlDatabase;
import com.bravano.vvportal.datasource.bean.BookcaseRecord;
import com.bravano.vvportal.datasource.bean.BookShelfItem;
import com.bravano.vvportal.datasource.bean.DownloadProgress;
import com.bravano.vvportal.service.download.BookDownloadManager;

import java.io.File;

/**
 * Keeps a shelf item's download state in its download records, and clears them all; keeps the
 * books the member read in the member's bookcase.
 */
public class BookShelfSaver {

    /** Stores the item's state: downloading (1) and done (3) as download states, others as none. */
    public static void saveItem(BookShelfItem item) {
        // Example: status 1 stores DOWNLOADING, 3 stores DOWNLOADED, and 2 or 4 store 0.
        int status = item.book.status == 1 ? DownloadProgress.STATUS_DOWNLOADING
                : item.book.status == 3 ? DownloadProgress.STATUS_DOWNLOADED : 0;
        try {
            // Only updates an existing record; an item with no record stores nothing.
            DbManager.getInstance().openDatabase().execSQL(
                    "UPDATE download_record SET status = ?, progress = ? WHERE item_id = ? AND item_kind = ?",
                    new Object[]{status, item.book.progress, item.book.id, item.type});
        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }

    /**
     * Adds the book, with its publisher (company) from the book table, to the member's bookcase, or
     * renews its time there; on the app's worker pool.
     */
    public static void saveBook(int bookId) {
        // Member and time are taken on the calling thread, so the record belongs to whoever was
        // signed in at the call.
        int memberId = BaseApplication.instance.getMemberId();
        long now = System.currentTimeMillis();
        BaseApplication.instance.executor.execute(() -> {
            // Stays 0 when the book is not in the book table.
            int companyId = 0;
            SqlDatabase db = DbManager.getInstance().openDatabase();
            try {
                Cursor c = db.rawQuery("SELECT book_company_id FROM book WHERE book_id =?", new String[]{String.valueOf(bookId)});
                if (c.moveToFirst()) {
                    companyId = c.getInt(0);
                }
                db.closeCursor(c);
            } finally {
                DbManager.getInstance().closeDatabase();
            }
            // Written after the database is closed, outside the DbManager open and close pair.
            HLSDatabase.getInstance().bookcaseRecordDao().insert(new BookcaseRecord(memberId, bookId, companyId, now));
        });
    }

    /** Forgets every downloaded book: their files and their download records. */
    public static void clearAll() {
        BaseApplication.instance.executor.execute(() -> {
            try {
                // A null where clause deletes every record.
                DbManager.getInstance().openDatabase().delete("download_record", null, null);
            } finally {
                DbManager.getInstance().closeDatabase();
            }
            // Records go before files, so no record is left pointing at a deleted file.
            BookDownloadManager.deleteFiles(new File(BaseApplication.instance.getFilesDir(), "books"));
        });
    }
}
