package com.bravano.vvportal.service.download;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.cache.BookShelfCache;
import com.bravano.vvportal.database.access.session.DatabaseManager;
import com.bravano.vvportal.database.access.session.DatabaseSession;
import com.bravano.vvportal.database.content.ContentRepository;
import com.bravano.vvportal.database.helper.core.DbManager;
import com.bravano.vvportal.database.helper.core.SqlDatabase;
import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.BookShelfItem;
import com.bravano.vvportal.datasource.bean.DownloadProgress;
import com.bravano.vvportal.datasource.bean.ItemGroup;
import com.bravano.vvportal.datasource.bean.ProgressInfo;
import com.bravano.vvportal.download.manager.DownloadNotifier;
import com.bravano.vvportal.logs.ErrorLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.function.IntConsumer;

/**
 * Downloads of books from the app's server into the app's files dir (a book is the folder
 * books/<book id>/ with its book.json and the files it names), the books of changed series, and the
 * download state of books and their modules (the lessons of lesson_info). The state is kept in
 * download_record and told by the local broadcast ACTION_DOWNLOAD_STATE.
 */
public class BookDownloadManager {
    public static final String ACTION_DOWNLOAD_STATE = "book_download_state";
    public static final String EXTRA_BOOK_ID = "book_id";
    /** The shelf status: 1 downloading, 2 waiting, 3 downloaded, 4 failed. */
    public static final String EXTRA_STATUS = "status";
    public static final String EXTRA_PROGRESS = "progress";

    /**
     * Created with the class, so every caller shares one set of tasks and one session.
     */
    private static final BookDownloadManager instance = new BookDownloadManager();

    /** The downloads' state; mode 2 while a download runs, so that new ones wait. */
    public static class Session {
        /**
         * Written on the download threads and read from others, hence volatile.
         */
        public volatile int mode = 1;
    }

    public final Session session = new Session();
    /**
     * Maps a book id to its queued or running download. An entry leaves when that download ends or
     * is cancelled.
     */
    private final Map<Integer, Future<?>> tasks = new ConcurrentHashMap<>();

    public static BookDownloadManager getInstance() {
        return instance;
    }

    /** Starts answering the series updates that DownloadNotifier asks for. */
    public void start() {
        // Call this once: each call registers one more receiver, and every receiver fetches each
        // series again.
        BookShelfCache.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Company id is 0 when the extra is missing.
                int companyId = intent.getIntExtra(DownloadNotifier.EXTRA_COMPANY_ID, 0);
                List<Integer> ids = new ArrayList<>();
                // A single series id takes precedence. Otherwise the identifiers extra is
                // required, and each key is a series id as text or a number; a key that is not an
                // integer throws NumberFormatException.
                if (intent.hasExtra(DownloadNotifier.EXTRA_SERIES_ID)) {
                    ids.add(intent.getIntExtra(DownloadNotifier.EXTRA_SERIES_ID, 0));
                } else {
                    HashMap<?, ?> identifiers = (HashMap<?, ?>) intent.getSerializableExtra(DownloadNotifier.EXTRA_IDENTIFIERS);
                    for (Object id : identifiers.keySet()) {
                        ids.add(Integer.valueOf(id.toString()));
                    }
                }
                for (int id : ids) {
                    // Each series is fetched as its own task on the download executor, out of
                    // onReceive.
                    BaseApplication.instance.downloadExecutor.execute(() -> fetchSeries(id, companyId));
                }
            }
        }, new IntentFilter(DownloadNotifier.ACTION_SERIES_UPDATE));
    }

    /** The folder a downloaded book is kept in. */
    public static File bookDir(int bookId) {
        // For example, book 42 is kept in <files dir>/books/42.
        return new File(BaseApplication.instance.getFilesDir(), "books/" + bookId);
    }

    /** Queues the book's download; it waits until the downloads before it are done. */
    public void download(BookItem book) {
        resume(book.id);
    }

    /** Queues the download of the book with this id, unless it is queued already. */
    public void resume(int bookId) {
        Future<?> queued = tasks.get(bookId);
        // A finished future counts as not queued, so a downloaded, failed or cancelled book can be
        // queued again.
        if (queued == null || queued.isDone()) {
            // Told as waiting (2) before the task is submitted. The task then tells 1 once it
            // starts.
            send(bookId, 2, 0);
            tasks.put(bookId, BaseApplication.instance.downloadExecutor.submit(() -> fetchBook(bookId)));
        }
    }

    public void cancelDownload(BookShelfItem item) {
        cancelDownload(item.book.id);
    }

    public void cancelDownload(int bookId) {
        // The entry is removed first, so a later resume queues the book anew. cancel(true)
        // interrupts a running fetch: copy throws at the next chunk, and fetchBook then records it
        // as failed (4).
        Future<?> task = tasks.remove(bookId);
        if (task != null) {
            task.cancel(true);
        }
    }

    /** Drops the item's download records. */
    public void deleteTask(DatabaseSession session, BookShelfItem item) {
        // item_kind holds item.type, so records of a series and of a book with the same id stay
        // apart.
        session.delete("download_record", "item_id =? AND item_kind =?",
                new String[]{String.valueOf(item.book.id), String.valueOf(item.type)});
    }

    /** Deletes the downloaded files of a removed book, or of the books of a removed series. */
    public void finishRemoval(BookShelfItem item, boolean hasRecord) {
        // Only files go here; the records are dropped by deleteTask.
        if (item.book instanceof ItemGroup) {
            for (BookItem book : ((ItemGroup) item.book).books) {
                deleteFiles(bookDir(book.id));
            }
        } else {
            deleteFiles(bookDir(item.book.id));
        }
    }

    private void fetchBook(int bookId) {
        // mode is 2 for the whole run and goes back to 1 in finally, whatever happens.
        session.mode = 2;
        try {
            // The record is written before each broadcast, so a receiver reading download_record
            // sees the state it is told.
            saveRecord(bookId, DownloadProgress.STATUS_DOWNLOADING, 0);
            send(bookId, 1, 0);
            File dir = bookDir(bookId);
            String base = "books/" + bookId + "/";
            // book.json is kept in the book folder as well as parsed. Each page names an image and
            // optional media files, as paths relative to books/<id>/.
            JSONArray pages = new JSONObject(new String(fetch(base + "book.json", new File(dir, "book.json")), "UTF-8"))
                    .getJSONArray("pages");
            List<String> files = new ArrayList<>();
            for (int i = 0; i < pages.length(); i++) {
                JSONObject page = pages.getJSONObject(i);
                files.add(page.getString("image"));
                JSONArray media = page.optJSONArray("media");
                for (int j = 0; media != null && j < media.length(); j++) {
                    files.add(media.getJSONObject(j).getString("file"));
                }
            }
            for (int i = 0; i < files.size(); i++) {
                fetch(base + files.get(i), new File(dir, files.get(i)));
                // Progress counts files, not bytes: 3 of 8 files gives 300 / 8 = 37. With no files
                // the loop never runs, and the book is told as downloaded.
                int progress = (i + 1) * 100 / files.size();
                saveRecord(bookId, DownloadProgress.STATUS_DOWNLOADING, progress);
                send(bookId, 1, progress);
            }
            saveRecord(bookId, DownloadProgress.STATUS_DOWNLOADED, 100);
            send(bookId, 3, 100);
        } catch (Exception e) {
            ErrorLogger.log(e);
            saveRecord(bookId, 0, 0);
            send(bookId, 4, 0);
        } finally {
            session.mode = 1;
            // Leaving tasks lets resume queue this book again.
            tasks.remove(bookId);
        }
    }

    /** Stores the books that the server lists for the series (series/<id>.json). */
    private void fetchSeries(int seriesId, int companyId) {
        try {
            // The series list is only parsed, not kept on disk. id and name are required in each
            // entry: one missing throws and drops the whole series, saving nothing.
            JSONArray list = new JSONArray(new String(fetch("series/" + seriesId + ".json", null), "UTF-8"));
            ArrayList<BookItem> books = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject bookJson = list.getJSONObject(i);
                // The arguments are positional and must follow BookItem's constructor order;
                // fields the series list lacks get fixed defaults.
                books.add(new BookItem(bookJson.getInt("id"), bookJson.optString("identifier"), companyId, "", bookJson.getString("name"),
                        bookJson.optString("author"), "", bookJson.optInt("charge"), bookJson.optString("cover"), 0, 0, bookJson.optString("intro"),
                        bookJson.optInt("pageCount"), 1, 0, 0, bookJson.optLong("updateTime"), 0L, 0L, 0, 0, bookJson.optInt("bookType"), 0F,
                        0, null, false, "", "", null, 0, -1, 0, 0, 0, -1L, 0, -1));
            }
            SqlDatabase db = DbManager.getInstance().openDatabase();
            DatabaseSession dbSession = DatabaseManager.getInstance().openSession();
            try {
                ContentRepository.getInstance().saveBooks(db, dbSession, books);
            } finally {
                // Closed in reverse order of opening, even when saving throws.
                DatabaseManager.getInstance().closeSession();
                DbManager.getInstance().closeDatabase();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** The download record of a book: its state and progress, added when it has none. */
    private static void saveRecord(int bookId, int status, int progress) {
        SqlDatabase db = DbManager.getInstance().openDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("status", status);
            values.put("progress", progress);
            String[] args = {String.valueOf(bookId), "1"};
            // Update first, and insert only when no row matched; item_kind is always 1 for the
            // records this class writes.
            if (db.update("download_record", values, "item_id =? AND item_kind =?", args) == 0) {
                values.put("item_id", bookId);
                values.put("item_kind", 1);
                db.insert("download_record", null, values);
            }
        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }

    /**
     * Status here uses the shelf codes of EXTRA_STATUS, not the DownloadProgress values stored in
     * the record.
     */
    private static void send(int bookId, int status, int progress) {
        BookShelfCache.sendBroadcast(new Intent(ACTION_DOWNLOAD_STATE).putExtra(EXTRA_BOOK_ID, bookId)
                .putExtra(EXTRA_STATUS, status).putExtra(EXTRA_PROGRESS, progress));
    }

    /** The server's file at path, also written to target when one is given; a missing file throws. */
    private static byte[] fetch(String path, File target) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // The whole file is held in memory, and target is written only after the file has fully
        // arrived.
        copy(BaseApplication.instance.config.baseUrl + "/" + path, data, null);
        if (target != null) {
            // Creates nested folders that file paths name inside the book folder.
            target.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(target)) {
                data.writeTo(out);
            }
        }
        return data.toByteArray();
    }

    /**
     * Writes the file at url to target as it arrives (under a temporary name until it is whole),
     * telling progress, when given, the percentage done whenever it grows; a missing file or an
     * interrupted thread throws.
     */
    public static void downloadFile(String url, File target, IntConsumer progress) throws IOException {
        // Data is written to <target>.part and renamed only when complete, so target never holds a
        // partial file. A failed copy deletes the part.
        File part = new File(target.getPath() + ".part");
        part.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(part)) {
            copy(url, out, progress);
        } catch (IOException e) {
            part.delete();
            throw e;
        }
        // renameTo reports failure only by returning false, turned here into an IOException.
        if (!part.renameTo(target)) {
            throw new IOException("cannot write " + target);
        }
    }

    /** Writes the file at url to out as it arrives, telling progress as downloadFile does. */
    private static void copy(String url, OutputStream out, IntConsumer progress) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            // This is -1 when the server sends no length; progress is then never told.
            long size = connection.getContentLengthLong();
            long done = 0;
            int percent = -1;
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                // Checked once per chunk of up to 8192 bytes, so cancel(true) stops the copy at
                // the next chunk.
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedIOException("download cancelled");
                }
                out.write(buffer, 0, n);
                done += n;
                // Told only when the whole percentage grows. For example, with size 2000, reading
                // 500 and then 1500 tells 25 and then 100.
                if (progress != null && size > 0 && done * 100 / size > percent) {
                    percent = (int) (done * 100 / size);
                    progress.accept(percent);
                }
            }
        } finally {
            // Disconnected even when reading or writing throws.
            connection.disconnect();
        }
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteFiles(File file) {
        // listFiles is null for a plain file or a missing path, so a file is just deleted.
        // Children go first because a folder has to be empty to be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFiles(child);
            }
        }
        file.delete();
    }

    /**
     * How many of the book's modules are downloaded and how many are downloading.
     */
    public ProgressInfo getProgressInfo(DatabaseSession session, int bookId) {
        ProgressInfo info = new ProgressInfo();
        // The query gives one row per lesson_file_status with its count. Other statuses are
        // ignored, and a book without lessons leaves both counts as ProgressInfo starts them.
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
