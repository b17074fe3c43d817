/*
 * Shows the member's shelf in a three-column grid topped by a full-width header. It loads the
 * shelf from the database on the app's worker pool and applies it on the main thread. Two local
 * broadcast receivers keep it current: shelf-change and series-update broadcasts reload
 * everything, while download-state broadcasts update single books in place. The adapter calls back
 * into this fragment to open, download or remove an item; removal writes the database first and
 * then updates the list. The receivers live from onCreateView to onDestroyView, the same span as
 * the view and its adapter.
 */
package com.bravano.vvportal.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageRequest;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.HostActivity;
import com.bravano.vvportal.cache.BookShelfCache;
import com.bravano.vvportal.database.access.session.DatabaseManager;
import com.bravano.vvportal.database.access.session.DatabaseSession;
import com.bravano.vvportal.database.content.BookShelfDao;
import com.bravano.vvportal.database.content.ContentRepository;
import com.bravano.vvportal.database.helper.core.DbManager;
import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.BookShelfItem;
import com.bravano.vvportal.datasource.bean.ItemGroup;
import com.bravano.vvportal.download.manager.DownloadNotifier;
import com.bravano.vvportal.image.ImageLoader;
import com.bravano.vvportal.recyclerview.adapter.BookShelfAdapter;
import com.bravano.vvportal.recyclerview.viewholder.BookItemHolder;
import com.bravano.vvportal.record.BookShelfManager;
import com.bravano.vvportal.recyclerview.viewholder.BookShelfHeaderHolder;
import com.bravano.vvportal.service.download.BookDownloadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The Bookshelf tab: the member's shelf under its header, kept current with the shelf's changes
 * and the downloads' states.
 */
public class BookShelfFragment extends Fragment implements BookItemHolder.BookItemListener,
        BookShelfHeaderHolder.HeaderCallback {
    private BookShelfAdapter adapter;

    /**
     * Any change re-reads the whole shelf rather than patching the list.
     */
    private final BroadcastReceiver shelfChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadShelf();
        }
    };

    private final BroadcastReceiver downloadState = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing book id reads as 0; an unknown or missing status falls through the switch
            // and changes nothing.
            int bookId = intent.getIntExtra(BookDownloadManager.EXTRA_BOOK_ID, 0);
            switch (intent.getIntExtra(BookDownloadManager.EXTRA_STATUS, 0)) {
                // Status 1 carries a progress value, so the book is marked and its progress set in
                // the same pass.
                case 1:
                    adapter.markBookDownloading(bookId);
                    adapter.setDownloadProgress(bookId, intent.getIntExtra(BookDownloadManager.EXTRA_PROGRESS, 0));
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
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(requireContext());
        // The adapter posts messages whose obj is the position of an item to redraw; handling them
        // on the main looper keeps notifyItemChanged on the UI thread.
        Handler updateHandler = new Handler(Looper.getMainLooper(), message -> {
            adapter.notifyItemChanged((Integer) message.obj);
            return true;
        });
        adapter = new BookShelfAdapter(requireContext(), new Handler(Looper.getMainLooper()), updateHandler, this, this);
        GridLayoutManager layout = new GridLayoutManager(requireContext(), 3);
        layout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 is the header and fills all three columns; every other item takes one
                // column, giving three books per row.
                return position == 0 ? 3 : 1;
            }
        });
        list.setLayoutManager(layout);
        list.setAdapter(adapter);
        IntentFilter changes = new IntentFilter(BookShelfCache.ACTION_SHELF_CHANGED);
        // A series update has stored the series' new-book count: its badge shows.
        changes.addAction(DownloadNotifier.ACTION_SERIES_UPDATE);
        // Registered before the first load, so a change during that load triggers another reload
        // instead of being missed.
        BookShelfCache.registerReceiver(shelfChanged, changes);
        BookShelfCache.registerReceiver(downloadState, new IntentFilter(BookDownloadManager.ACTION_DOWNLOAD_STATE));
        loadShelf();
        return list;
    }

    @Override
    public void onDestroyView() {
        // Unregistered together with the view, since both receivers touch the adapter built in
        // onCreateView.
        BookShelfCache.unregisterReceiver(shelfChanged);
        BookShelfCache.unregisterReceiver(downloadState);
        super.onDestroyView();
    }

    private void loadShelf() {
        BaseApplication.instance.executor.execute(() -> {
            // The session and the database are opened for the DAO call and closed right after it,
            // before any UI work.
            DatabaseSession session = DatabaseManager.getInstance().openSession();
            Pair<ArrayList<BookShelfItem>, ArrayList<BookItem>> shelf = BookShelfDao.getInstance().loadShelfItems(
                    DbManager.getInstance().openDatabase(), session, BaseApplication.instance.getMemberId());
            DbManager.getInstance().closeDatabase();
            DatabaseManager.getInstance().closeSession();
            // Read ids are gathered on the worker too, so the main thread only applies the
            // results.
            List<Integer> readIds = BookShelfManager.getReadBookIds();
            new Handler(Looper.getMainLooper()).post(() -> {
                // The items go in before the header cover is looked up, and the lookup runs over
                // the same loaded items.
                adapter.setBooks(shelf.first, shelf.second);
                showReadCover(readIds, shelf.first);
            });
        });
    }

    /** The header shows the cover of the shelf's book read last. */
    private void showReadCover(List<Integer> readIds, List<BookShelfItem> items) {
        // Read ids are tried in their given order and the first that matches a book on the shelf
        // wins. Example: read ids [7, 3], with 7 a series and 3 a book, give the cover of 3, since
        // series never match. No match leaves the header as it is.
        for (int id : readIds) {
            for (BookShelfItem item : items) {
                String url = item.book instanceof BookItem && item.book.id == id ? ImageLoader.coverUrl((BookItem) item.book) : null;
                if (url != null) {
                    // Zero width and height ask Volley for the bitmap unscaled; with no error
                    // listener, a failed download leaves the header unchanged.
                    BaseApplication.instance.requestQueue.add(new ImageRequest(url, bitmap -> adapter.setHeaderCover(bitmap, false),
                            0, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.ARGB_8888, null));
                    return;
                }
            }
        }
    }

    @Override
    public void onOpen(BookShelfItem item) {
        if (item.book instanceof ItemGroup) {
            // The series' new-book mark is cleared before the series opens.
            adapter.clearNewMark(item.book.id);
            startActivity(new Intent(requireContext(), ShelfSeriesActivity.class)
                    .putExtra(ShelfSeriesActivity.EXTRA_SERIES_ID, item.book.id));
        } else {
            // Anything that is not a series must hold a BookItem, or this cast throws.
            openBook((BookItem) item.book);
        }
    }

    /** A downloaded book opens in the reader, any other on its detail screen. */
    private void openBook(BookItem book) {
        if (book.isAvailable() || book.status == 3) {
            ((HostActivity) requireActivity()).openReader(book);
        } else {
            ((HostActivity) requireActivity()).openBook(book);
        }
    }

    @Override
    public void onDownload(BookShelfItem item) {
        if (item.book instanceof ItemGroup) {
            // A series is downloaded as its separate books, each queued on its own.
            for (BookItem book : ((ItemGroup) item.book).books) {
                BookDownloadManager.getInstance().download(book);
            }
        } else {
            BookDownloadManager.getInstance().download((BookItem) item.book);
        }
    }

    /** Takes the item off the stored shelf, then off the list with the single books of a series. */
    @Override
    public void onRemove(BookShelfItem item) {
        BaseApplication.instance.executor.execute(() -> {
            // item.type goes along with the id so the repository and the adapter act on the same
            // kind of entry.
            ContentRepository.getInstance().removeShelfItem(DbManager.getInstance().openDatabase(),
                    BaseApplication.instance.getMemberId(), item.book.id, item.type);
            DbManager.getInstance().closeDatabase();
            // The list changes only after the database write has finished.
            new Handler(Looper.getMainLooper()).post(() -> adapter.removeBookAndGetSets(item.book.id, item.type));
        });
    }

    /**
     * Always opens the detail screen, whatever the book's download state.
     */
    @Override
    public void onCourseClick(BookItem book) {
        ((HostActivity) requireActivity()).openBook(book);
    }
}
