/*
 * Drives a bookshelf RecyclerView whose row 0 is a header with course sets and a cover, followed
 * by one BookItemHolder per BookShelfItem, so adapter position equals list index plus one. Book
 * ids are mapped to positions only when their rows are bound: kind-one items through putPosition
 * in the base class map, kind-two groups in positionById. Download events update the matching row
 * on the caller's thread and queue a scan of groups on the application executor, which posts
 * changed group positions to updateHandler. Replacing and removing books also persist changes on
 * that executor.
 */
package com.bravano.vvportal.recyclerview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.touchv.aBEhoH1.R;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.cache.BookShelfCache;
import com.bravano.vvportal.database.HLSDatabase;
import com.bravano.vvportal.database.access.session.DatabaseManager;
import com.bravano.vvportal.database.access.session.DatabaseSession;
import com.bravano.vvportal.database.dao.BookSetDao;
import com.bravano.vvportal.datasource.bean.BaseItem;
import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.BookShelfItem;
import com.bravano.vvportal.datasource.bean.DownloadProgress;
import com.bravano.vvportal.datasource.bean.ItemGroup;
import com.bravano.vvportal.service.download.BookDownloadManager;
import com.bravano.vvportal.service.download.BookStatusChecker;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.bookshelf.BookShelfSaver;
import com.bravano.vvportal.bookshelf.record.BookReadRecordManager;
import com.bravano.vvportal.recyclerview.adapter.base.BasePendingAdapter;
import com.bravano.vvportal.recyclerview.viewholder.BookItemHolder;
import com.bravano.vvportal.recyclerview.viewholder.BookShelfHeaderHolder;
import com.bravano.vvportal.util.BookTypeFlag;
import com.bravano.vvportal.util.PromoKindUtils;

import java.util.ArrayList;

public class BookShelfAdapter extends BasePendingAdapter {
    /**
     * Receives one message per changed group, with what 0 and the adapter position as obj; when
     * null, nothing is posted.
     */
    private final Handler updateHandler;
    private ArrayList<BookShelfItem> bookItems;
    /**
     * The last bound header, or null until the header row is first bound.
     */
    private BookShelfHeaderHolder headerHolder;
    /**
     * The cover and its PDF flag are kept so that a cover set before the header is bound gets
     * applied in onBindViewHolder.
     */
    private Bitmap headerCover;
    private boolean headerCoverIsPdf;
    /**
     * Maps a group id to its adapter position and is filled in onBindViewHolder; an id that was
     * never bound reads back as 0, the SparseIntArray default.
     */
    private SparseIntArray positionById;
    private ArrayList<BookItem> courseSets;
    private BookShelfHeaderHolder.HeaderCallback headerListener;

    public BookShelfAdapter(Context context, Handler handler, Handler updateHandler, BookItemHolder.BookItemListener bookItemListener,
                            BookShelfHeaderHolder.HeaderCallback headerCallback) {
        super(context, handler, bookItemListener);
        headerListener = headerCallback;
        this.updateHandler = updateHandler;
        positionById = new SparseIntArray();
        bookItems = new ArrayList<>();
        courseSets = new ArrayList<>();
    }

    /**
     * Persistence is queued before the item leaves bookItems. Then its id is dropped from the
     * position map and the BookShelfCache entry that match its kind. Positions of later rows stay
     * stale until those rows are bound again.
     */
    private void removeBook(BookShelfItem item) {
        persistRemovedBook(item);
        bookItems.remove(item);

        if (PromoKindUtils.isKindOne(item.type)) {
            removePosition(item.book.id);
            BookShelfCache.removeBook(item.book.id);
        } else if (PromoKindUtils.isKindTwo(item.type)) {
            positionById.delete(item.book.id);
            BookShelfCache.removeSeries(item.book.id);
        }
    }

    /**
     * Runs on the executor; any exception from the sync is printed and dropped so it does not
     * escape the worker task.
     */
    private void syncBooksSafely(ArrayList<BookShelfItem> finalList, ArrayList<BookShelfItem> bookItemsCopy) {
        try {
            syncBookList(finalList, bookItemsCopy);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized on the adapter, which is the same lock as setBooks and removeBookAndGetSets, so
     * the scan does not interleave with their list changes. Each available kind-two group that
     * holds the book gets a new status and progress from BookTypeFlag.applyBookStatus, which
     * returns null to leave a group alone.
     */
    private synchronized void refreshSeriesStatus(int bookId, int bookStatus) {
        try {
            for (int i = 0; i < bookItems.size(); i++) {
                BookShelfItem bookShelfItem = bookItems.get(i);
                if (!PromoKindUtils.isKindTwo(bookShelfItem.type) || !bookShelfItem.book.isAvailable()) {
                    continue;
                }

                ItemGroup itemGroup = (ItemGroup) bookShelfItem.book;
                // Member ids are stored as strings, so book 42 is matched as "42".
                if (itemGroup.bookIdList.contains(String.valueOf(bookId))) {

                    int[] statusAndProgress = BookTypeFlag.applyBookStatus(itemGroup, bookId, bookStatus, bookShelfItem.book.status);
                    if (statusAndProgress == null) continue;

                    BaseItem baseItem = bookShelfItem.book;
                    int lastStatus = baseItem.status;
                    int lastProgress = baseItem.progress;
                    baseItem.status = statusAndProgress[0];
                    baseItem.progress = statusAndProgress[1];
                    // The model is already updated at this point, so a group that is not yet bound
                    // (position 0) still shows the new values once it is bound.
                    int position = getPositionById(baseItem.id);
                    if (position <= 0) continue;

                    // Posts only on a real change, for example status 1 to 3 or progress 40 to 55;
                    // an unchanged pair sends nothing.
                    if (lastStatus != statusAndProgress[0] || lastProgress != statusAndProgress[1]) {
                        if (updateHandler != null) {
                            Message msg = updateHandler.obtainMessage(0, position);
                            updateHandler.sendMessage(msg);
                        }
                    }
                }
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Any item whose type is not 1 is cast to ItemGroup, and its member books are removed from the
     * shelf. The whole BookShelfCache is then cleared, and the adapter's own courseSets list is
     * returned.
     */
    private ArrayList<BookItem> removeBookSetsAndGet(BookShelfItem item) {
        if (item.type != 1) {
            ItemGroup itemGroup = (ItemGroup) item.book;
            ArrayList<String> bookIds = itemGroup.bookIdList;
            if (!bookIds.isEmpty()) {
                removeBookSetsById(bookIds);
            }
        }

        BookShelfCache.clearCache();

        return courseSets;
    }

    /**
     * Moves the group scan to the executor, so the caller does not wait on the adapter lock.
     */
    private void updateBookStatusAsync(int bookId, int bookStatus) {
        BaseApplication.instance.executor.execute(() -> refreshSeriesStatus(bookId, bookStatus));
    }

    /**
     * Items that are not kind one count as download type 3, and only a change of type has an
     * effect. A change to 3 marks an unavailable book as waiting; a change to 2 marks it waiting
     * only while the current session has mode 2. Example: old type 1, new type 2, session mode 2
     * gives status 2, and the item is saved.
     */
    private void updateStatusIfChanged(BookShelfItem oldItem, BookShelfItem newItem) {
        int newStatus = PromoKindUtils.isKindOne(newItem.type) ? ((BookItem) newItem.book).downloadType : 3;
        int oldStatus = PromoKindUtils.isKindOne(oldItem.type) ? ((BookItem) oldItem.book).downloadType : 3;

        if (newStatus != oldStatus) {
            if (newStatus == 3) {
                if (!newItem.book.isAvailable()) {
                    markBookWaiting(newItem);
                }
            } else if (newStatus == 2) {
                if (BaseApplication.instance.getCurrentSession() != null
                        && BaseApplication.instance.getCurrentSession().mode == 2) {
                    markBookWaiting(newItem);
                }
            }
        }
    }

    /**
     * A status of 3 is left as it is; any other status becomes 2 and the item is saved.
     */
    private void markBookWaiting(BookShelfItem item) {
        BaseItem baseItem = item.book;
        if (baseItem.status != 3) {
            baseItem.status = 2;
            BookShelfSaver.saveItem(item);
        }
    }

    /**
     * Pairs each old item with a new one that has the same type and id; matched pairs go through
     * updateStatusIfChanged. Every old item left without a partner is saved through
     * BookShelfSaver. Example: old [A, B] and new [B, C] means B is compared, A is saved and C is
     * ignored.
     */
    private void syncBookList(ArrayList<BookShelfItem> finalBooks, ArrayList<BookShelfItem> bookItemsCopy) {
        if (finalBooks == null || finalBooks.isEmpty()) return;

        ArrayList<BookShelfItem> unmatchedBooks = new ArrayList<>(bookItemsCopy);
        for (int i = 0; i < bookItemsCopy.size(); i++) {
            BookShelfItem oldItem = bookItemsCopy.get(i);
            for (BookShelfItem newItem : finalBooks) {
                if (newItem.type != oldItem.type || newItem.book.id != oldItem.book.id) continue;
                updateStatusIfChanged(oldItem, newItem);
                unmatchedBooks.remove(oldItem);
                break;
            }
        }

        for (BookShelfItem item : unmatchedBooks) {
            BookShelfSaver.saveItem(item);
        }
    }

    /**
     * Matches are collected first because removeBook removes from bookItems, which would break
     * this loop if done inside it. The DAO deletes them as one batch before the adapter removes
     * each one.
     */
    private void removeBookSetsById(ArrayList<String> bookIds) {
        ArrayList<BookShelfItem> needRemove = new ArrayList<>();
        for (BookShelfItem item : bookItems) {
            if (PromoKindUtils.isKindOne(item.type) && bookIds.contains(String.valueOf(item.book.id))) {
                needRemove.add(item);
            }
        }

        BookSetDao.deleteBookSets(needRemove);

        for (BookShelfItem item : needRemove) {
            removeBook(item);
        }
    }

    /**
     * Uses its own database session, which is closed in finally even if a step throws. The
     * read-record check runs before saving, cancelling and deleting the task, so finishRemoval
     * receives the state from before the removal.
     */
    private void persistRemovedBook(BookShelfItem item) {
        BaseApplication.instance.executor.execute(() -> {
            DatabaseSession session = DatabaseManager.getInstance().openSession();
            try {
                boolean hasRecord = BookReadRecordManager.getInstance().hasReadRecord(item);
                BookShelfSaver.saveItem(item);
                BookDownloadManager.getInstance().cancelDownload(item);
                BookDownloadManager.getInstance().deleteTask(session, item);
                BookDownloadManager.getInstance().finishRemoval(item, hasRecord);
                HLSDatabase.closeDatabase();
                BookShelfCache.notifyChanged();
            } finally {
                DatabaseManager.getInstance().closeSession();
            }
        });
    }

    /**
     * The position must be at least 1 because row 0 is the header. A position past the end gives
     * null; for example, with three items, position 4 becomes index 3, which returns null.
     */
    private BookShelfItem getBookItem(int position) {
        int realPosition = position - 1;
        return realPosition < bookItems.size() ? bookItems.get(realPosition) : null;
    }

    /**
     * Kinds other than one and two give -1, which every caller treats as not found.
     */
    private int getItemPosition(int bookId, int kind) {
        return PromoKindUtils.isKindOne(kind) ? getPosition(bookId) :
                PromoKindUtils.isKindTwo(kind) ? getPositionById(bookId) : -1;
    }

    /**
     * 0 means the row is not bound yet; since 0 is also the header row, callers test for position
     * > 0.
     */
    private int getPositionById(int bookId) {
        return positionById.get(bookId);
    }

    // --- public ---
    public synchronized void setBooks(ArrayList<BookShelfItem> bookItems, ArrayList<BookItem> courseSets) {
        if (courseSets != null) {
            this.courseSets.clear();
            this.courseSets.addAll(courseSets);
        }
        if (bookItems != null) {
            if (!bookItems.isEmpty()) {
                // 在后台线程中将旧列表与新列表同步
                ArrayList<BookShelfItem> finalBooks = new ArrayList<>(bookItems);
                // Both lists are snapshotted so the background sync sees the state at this moment
                // and not later edits.
                ArrayList<BookShelfItem> bookItemsCopy = new ArrayList<>(this.bookItems);
                BaseApplication.instance.executor.execute(() -> syncBooksSafely(finalBooks, bookItemsCopy));
            }

            // 清空现有列表
            clearPositions();
            // Copied before clearing, so passing getBookItems() back in does not also empty the
            // argument.
            ArrayList<BookShelfItem> newItems = new ArrayList<>(bookItems);
            this.bookItems.clear();
            positionById.clear();
            this.bookItems.addAll(newItems);
        }

        notifyDataSetChanged();
    }

    // 移除书籍，返回课程集合
    public synchronized ArrayList<BookItem> removeBookAndGetSets(int bookId, int kind) {
        ArrayList<BookItem> result = null;
        int position = getItemPosition(bookId, kind);
        if (position > 0) {
            BookShelfItem item = getBookItem(position);
            if (item != null && item.book.id == bookId) {
                removeBook(item);
                result = removeBookSetsAndGet(item);
            }
        }
        notifyDataSetChanged();
        return result;
    }

    public void clearNewMark(int bookId) {
        // The row on screen is reset only if it is bound, but the stored mark is reset through
        // BookSetDao in every case.
        int position = getItemPosition(bookId, 2);
        if (position > 0) {
            BookShelfItem item = getBookItem(position);
            if (item != null && item.book.id == bookId) {
                ((ItemGroup) item.book).addBookCount = 0;
                notifyItemChanged(position);
            }
        }

        BookSetDao.resetNewMark(bookId);
    }

    public void setDownloadProgress(int bookId, int progress) {
        // Passes the status set below (1) to the group refresh, like the mark methods.
        updateBookStatusAsync(bookId, 1);

        // Only kind-one positions are looked up here; groups are updated by the async refresh
        // queued above.
        int position = getPosition(bookId);
        if (position <= 0) return;
        BookShelfItem item = getBookItem(position);
        if (item == null) return;

        BaseItem baseItem = item.book;
        if (baseItem.id != bookId) return;

        // Progress is applied only to items that BookStatusChecker tracks.
        if (!BookStatusChecker.isTracked(item)) return;

        baseItem.progress = progress;
        if (baseItem.status != 1) baseItem.status = 1;
        notifyItemChanged(position);
    }

    @Override
    public void applyPosition(int position) {
        BookShelfItem item = getBookItem(position);
        if (item == null) return;
        item.marked = false;
    }

    @Override
    public int getItemCount() {
        return bookItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header and type 1 a book row; onCreateViewHolder chooses the layout by
        // these values.
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    public void refreshBookItem(int bookId, int kind, DownloadProgress progress) {
        int position = getItemPosition(bookId, kind);
        if (position <= 0) return;

        BookShelfItem item = getBookItem(position);
        if (item == null) return;

        notifyItemChanged(position);
    }

    /** Shows the cover in the header, now or once the header is bound. */
    public void setHeaderCover(Bitmap bitmap, boolean isPdf) {
        headerCover = bitmap;
        headerCoverIsPdf = isPdf;
        if (headerHolder != null) headerHolder.setCover(bitmap, isPdf);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BookShelfHeaderHolder) {
            BookShelfHeaderHolder headerHolder = (BookShelfHeaderHolder) holder;
            headerHolder.setCourseSets(courseSets);
            if (headerCover != null) headerHolder.setCover(headerCover, headerCoverIsPdf);
            // Kept so that setHeaderCover can update a header that is already on screen.
            this.headerHolder = headerHolder;
        } else if (holder instanceof BookItemHolder) {
            // Binding is the only place where rows enter the position maps, so an id can be found
            // only after its row has been bound.
            BookShelfItem item = bookItems.get(position - 1);
            if (PromoKindUtils.isKindOne(item.type)) {
                putPosition(item.book.id, position);
            } else if (PromoKindUtils.isKindTwo(item.type)) {
                positionById.put(item.book.id, position);
            }
            ((BookItemHolder) holder).bind(item, position, 2);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            View headerView = inflater.inflate(R.layout.holder_book_shelf_header, parent, false);
            BookShelfHeaderHolder headerHolder = new BookShelfHeaderHolder(headerView, this);
            headerHolder.setHeaderCallback(headerListener);
            holder = headerHolder;
        } else {
            View itemView = inflater.inflate(R.layout.holder_book_shelf_book_item, parent, false);
            BookItemHolder bookItemHolder = new BookItemHolder(itemView, this,
                    handler, screenWidth, screenHeight, gridWidth, gridHeight);
            bookItemHolder.setClickCallback(callback);
            holder = bookItemHolder;
        }
        return holder;
    }

    /**
     * Empties every list and position map; unlike setBooks, nothing is synced or saved.
     */
    public void clearAll() {
        clearPositions();
        bookItems.clear();
        courseSets.clear();
        positionById.clear();
        notifyDataSetChanged();
    }

    public void markBookDownloaded(int bookId) {
        // The group refresh is queued before the row lookup, so groups update even when this book
        // has no bound row.
        updateBookStatusAsync(bookId, 3);

        int position = getPosition(bookId);
        if (position <= 0) return;
        BookShelfItem item = getBookItem(position);
        if (item == null) return;

        BaseItem baseItem = item.book;
        if (baseItem.id != bookId) return;

        baseItem.status = 3;
        notifyItemChanged(position);
    }

    public void markBookDownloading(int bookId) {
        updateBookStatusAsync(bookId, 1);

        int position = getPosition(bookId);
        if (position <= 0) return;
        BookShelfItem item = getBookItem(position);
        // Unlike the other mark methods, a missing item or a row that holds another book still
        // gets re-bound.
        if (item == null) {
            notifyItemChanged(position);
            return;
        }

        BaseItem baseItem = item.book;
        if (baseItem.id != bookId) {
            notifyItemChanged(position);
            return;
        }

        // A zero progress is raised to 3 (0 becomes 3), while 40 stays 40.
        if (baseItem.progress == 0) baseItem.progress = 3;
        baseItem.status = 1;
        notifyItemChanged(position);
    }

    public void markBookPending(int bookId) {
        updateBookStatusAsync(bookId, 2);

        int position = getPosition(bookId);
        if (position <= 0) return;
        BookShelfItem item = getBookItem(position);
        if (item == null) return;

        BaseItem baseItem = item.book;
        if (baseItem.id != bookId) return;

        baseItem.status = 2;
        notifyItemChanged(position);
    }

    public void markBookFailed(int bookId) {
        updateBookStatusAsync(bookId, 4);

        int position = getPosition(bookId);
        if (position <= 0) return;
        BookShelfItem item = getBookItem(position);
        if (item == null) return;

        BaseItem baseItem = item.book;
        if (baseItem.id != bookId) return;

        if (baseItem.progress == 0) baseItem.progress = 3;
        baseItem.status = 4;
        notifyItemChanged(position);
    }

    public ArrayList<BookShelfItem> getBookItems() {
        // Returns the live list; setBooks accepts it being passed back in.
        return bookItems;
    }
}
