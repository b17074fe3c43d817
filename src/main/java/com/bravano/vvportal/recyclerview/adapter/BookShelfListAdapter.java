/*
 * Drives a flat RecyclerView of books with no header, so adapter position equals list index. The
 * books given at construction are wrapped once as type-1 BookShelfItems, and no method adds or
 * removes items afterwards. Each row's book id enters the base class position map when the row is
 * bound. The mark and progress methods find the row through getPosition, check that it still holds
 * the same id, set the status or progress, and re-bind only that row.
 */
package com.bravano.vvportal.recyclerview.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.touchv.aBEhoH1.R;

import com.bravano.vvportal.datasource.bean.BaseItem;
import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.BookShelfItem;
import com.bravano.vvportal.datasource.bean.DownloadProgress;
import com.bravano.vvportal.service.download.BookStatusChecker;
import com.bravano.vvportal.recyclerview.adapter.base.BasePendingAdapter;
import com.bravano.vvportal.recyclerview.viewholder.BookItemHolder;

import java.util.ArrayList;

public class BookShelfListAdapter extends BasePendingAdapter {
    private ArrayList<BookShelfItem> items;


    public BookShelfListAdapter(Context context, Handler handler, ArrayList<BookItem> bookItems,
                                BookItemHolder.BookItemListener bookItemListener) {
        super(context, handler, bookItemListener);
        items = new ArrayList<>();
        for (BookItem item : bookItems) {
            // Each book is wrapped as type 1, with -1 for both numeric fields and marked set to
            // false.
            items.add(new BookShelfItem(1, -1L, -1, item, false));
        }
    }

    @Override
    public void applyPosition(int position) {
        // Positions past the end are ignored.
        BookShelfItem shelfItem = position < items.size() ? items.get(position) : null;
        if (shelfItem == null) {
            return;
        }
        shelfItem.marked = false;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Takes an adapter position, not a book id; a negative position or one past the end is
     * ignored.
     */
    public void refreshBookItem(int position, DownloadProgress progress) {
        if (position < 0 || getBookSet(position) == null) return;
        notifyItemChanged(position);
    }

    public void markBookDownloaded(int bookId) {
        int position = getPosition(bookId);
        // With no header, row 0 is a real book, so only negative positions are skipped here,
        // unlike the > 0 test in BookShelfAdapter.
        if (position < 0) return;

        BaseItem baseItem = getBookSet(position);
        if (baseItem != null) {
            if (baseItem.id == bookId) {
                baseItem.status = 3;
                notifyItemChanged(position);
            }
        }
    }

    public void markBookDownloading(int bookId) {
        int position = getPosition(bookId);
        if (position < 0) return;

        BaseItem baseItem = getBookSet(position);
        if (baseItem != null) {
            if (baseItem.id == bookId) {
                // A zero progress is raised to 3 (0 becomes 3); any other value stays.
                if (baseItem.progress == 0) {
                    baseItem.progress = 3;
                }
                baseItem.status = 1;
                notifyItemChanged(position);
            }
        }
    }

    public void markBookPending(int bookId) {
        int position = getPosition(bookId);
        if (position < 0) return;

        BaseItem baseItem = getBookSet(position);
        if (baseItem != null) {
            if (baseItem.id == bookId) {
                baseItem.status = 2;
                notifyItemChanged(position);
            }
        }
    }

    public void markBookFailed(int bookId) {
        int position = getPosition(bookId);
        if (position < 0) return;

        BaseItem baseItem = getBookSet(position);
        if (baseItem != null) {
            if (baseItem.id == bookId) {
                if (baseItem.progress == 0) {
                    baseItem.progress = 3;
                }
                baseItem.status = 4;
                notifyItemChanged(position);
            }
        }
    }

    /**
     * Returns null past the list end; the cast holds because the constructor wraps only BookItems.
     */
    public BookItem getBookSet(int position) {
        BookShelfItem shelfItem = position < items.size() ? items.get(position) : null;
        return shelfItem == null ? null : (BookItem) shelfItem.book;
    }

    /**
     * Leaves things untouched for ids without a row, for rows that now hold another book, and for
     * books that BookStatusChecker does not report as downloadable.
     */
    public void setBookProgress(int bookId, int progress) {
        int bookPosition = getPosition(bookId);
        if (bookPosition < 0) return;

        BookItem bookItem = getBookSet(bookPosition);
        if (bookItem == null) return;
        if (bookItem.id != bookId) return;

        if (!BookStatusChecker.isDownloadable(bookItem)) {
            return;
        }

        bookItem.progress = progress;
        if (bookItem.status != 1) bookItem.status = 1;
        notifyItemChanged(bookPosition);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BookShelfItem bookShelfItem = items.get(position);
        int id = bookShelfItem.book.id;
        // Binding is what makes a book findable by id; a book that has not been shown yet cannot
        // be marked.
        putPosition(id, position);
        ((BookItemHolder) holder).bind(bookShelfItem, position, 1);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.holder_book_shelf_book_item, parent, false);
        // Every row uses the same book item layout and holder, so getItemViewType is not
        // overridden.
        BookItemHolder bookItemHolder = new BookItemHolder(itemView, this,
                handler, screenWidth, screenHeight, gridWidth, gridHeight);
        bookItemHolder.setClickCallback(callback);
        return bookItemHolder;
    }
}
