package com.bravano.vvportal.bookshelf;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.database.helper.core.DbManager;
import com.bravano.vvportal.datasource.bean.BookShelfItem;
import com.bravano.vvportal.datasource.bean.DownloadProgress;
import com.bravano.vvportal.service.download.BookDownloadManager;

import java.io.File;

/**
 * Keeps a shelf item's download state in its download records, and clears them all.
 */
public class BookShelfSaver {

    /** Stores the item's state: downloading (1) and done (3) as download states, others as none. */
    public static void saveItem(BookShelfItem item) {
        int status = item.book.status == 1 ? DownloadProgress.STATUS_DOWNLOADING
                : item.book.status == 3 ? DownloadProgress.STATUS_DOWNLOADED : 0;
        try {
            DbManager.getInstance().openDatabase().execSQL(
                    "UPDATE download_record SET status = ?, progress = ? WHERE item_id = ? AND item_kind = ?",
                    new Object[]{status, item.book.progress, item.book.id, item.type});
        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }

    /** Forgets every downloaded book: their files and their download records. */
    public static void clearAll() {
        BaseApplication.instance.executor.execute(() -> {
            try {
                DbManager.getInstance().openDatabase().delete("download_record", null, null);
            } finally {
                DbManager.getInstance().closeDatabase();
            }
            BookDownloadManager.deleteFiles(new File(BaseApplication.instance.getFilesDir(), "books"));
        });
    }
}
