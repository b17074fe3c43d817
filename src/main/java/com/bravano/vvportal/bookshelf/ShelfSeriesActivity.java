/*
 * Lists one series' books in a three-column grid, loaded on the app's worker pool from the series
 * id in its intent. The list shows once the adapter is built on the UI thread. A local broadcast
 * receiver mirrors download states onto the books, and taps either open a book in the reader or on
 * its detail screen, or queue its download. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.bravano.vvportal.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.HostActivity;
import com.bravano.vvportal.cache.BookShelfCache;
import com.bravano.vvportal.database.access.session.DatabaseManager;
import com.bravano.vvportal.database.access.session.DatabaseSession;
import com.bravano.vvportal.database.content.ContentRepository;
import com.bravano.vvportal.database.content.DownloadRecordDao;
import com.bravano.vvportal.database.helper.core.DbManager;
import com.bravano.vvportal.database.helper.core.SqlDatabase;
import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.BookShelfItem;
import com.bravano.vvportal.datasource.bean.ItemGroup;
import com.bravano.vvportal.recyclerview.adapter.BookShelfListAdapter;
import com.bravano.vvportal.recyclerview.viewholder.BookItemHolder;
import com.bravano.vvportal.service.download.BookDownloadManager;

import java.util.ArrayList;

/**
 * The books of a series on the shelf, each opened or downloaded on its own.
 */
public class ShelfSeriesActivity extends HostActivity implements BookItemHolder.BookItemListener {
    /**
     * Intent extra holding the series id; when it is missing the id reads as 0.
     */
    public static final String EXTRA_SERIES_ID = "series_id";

    private BookShelfListAdapter adapter;

    private final BroadcastReceiver downloadState = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The adapter exists only once the background load finishes, so broadcasts that arrive
            // earlier are dropped.
            if (adapter == null) {
                return;
            }
            int bookId = intent.getIntExtra(BookDownloadManager.EXTRA_BOOK_ID, 0);
            switch (intent.getIntExtra(BookDownloadManager.EXTRA_STATUS, 0)) {
                // Same handling as the bookshelf tab: 1 marks the book downloading and sets its
                // progress, 2 to 4 each set one state, and any other status is ignored.
                case 1:
                    adapter.markBookDownloading(bookId);
                    adapter.setBookProgress(bookId, intent.getIntExtra(BookDownloadManager.EXTRA_PROGRESS, 0));
                    break;
                case 2:
                    adapter.markBookPending(bookId);
                    break;
                case 3:
                    adapter.markBookDownloaded(bookId);
                    break;
                case 4:
                    adapter.markBookFailed(bookId);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        setContentView(list);
        int seriesId = getIntent().getIntExtra(EXTRA_SERIES_ID, 0);
        BookShelfCache.registerReceiver(downloadState, new IntentFilter(BookDownloadManager.ACTION_DOWNLOAD_STATE));
        BaseApplication.instance.executor.execute(() -> {
            SqlDatabase db = DbManager.getInstance().openDatabase();
            DatabaseSession session = DatabaseManager.getInstance().openSession();
            // The ids of downloads in progress come from the download records, so the loaded books
            // can show them.
            ItemGroup series = ContentRepository.getInstance().loadSeries(db, session, seriesId, true, false,
                    DownloadRecordDao.getInstance().getDownloadingIds(db), true, -1);
            DatabaseManager.getInstance().closeSession();
            DbManager.getInstance().closeDatabase();
            // A series that cannot be loaded shows as an empty grid instead of failing.
            ArrayList<BookItem> books = series == null ? new ArrayList<>() : series.books;
            runOnUiThread(() -> {
                // Built here rather than in onCreate, so the adapter is created with the loaded
                // books on the UI thread.
                adapter = new BookShelfListAdapter(this, new Handler(Looper.getMainLooper()), books, this);
                list.setAdapter(adapter);
            });
        });
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate.
        BookShelfCache.unregisterReceiver(downloadState);
        super.onDestroy();
    }

    @Override
    public void onOpen(BookShelfItem item) {
        BookItem book = (BookItem) item.book;
        // Every item here is a single book, so the cast holds; the reader opens when the book is
        // available or its status is 3, otherwise the detail screen does.
        if (book.isAvailable() || book.status == 3) {
            openReader(book);
        } else {
            openBook(book);
        }
    }

    @Override
    public void onDownload(BookShelfItem item) {
        BookDownloadManager.getInstance().download((BookItem) item.book);
    }

    @Override
    public void onRemove(BookShelfItem item) {
    }
}
