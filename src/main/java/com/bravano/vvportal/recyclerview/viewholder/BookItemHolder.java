/*
 * Shows a shelf entry, either a single book or a series group, with its name, cover, status text
 * and a remove button that only the shelf shows. The constructor sizes the cover to three quarters
 * of a grid cell. Taps on the view, the download button and the remove button go to the
 * BookItemListener set through setClickCallback. The listener gets the entry from the last bind.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.datasource.bean.BaseItem;
import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.BookShelfItem;
import com.bravano.vvportal.datasource.bean.ItemGroup;
import com.bravano.vvportal.image.ImageLoader;
import com.bravano.vvportal.interfaces.PendingAction;
import com.bravano.vvportal.util.BookNameUtil;

import cn.touchv.aBEhoH1.R;

/**
 * A book or series on the shelf: cover, name, download state and, for a series, its new books;
 * tapping it opens it, its buttons download or remove it.
 */
public class BookItemHolder extends RecyclerView.ViewHolder {
    private final ImageView cover;
    private final TextView name;
    private final TextView state;
    private final View remove;
    /**
     * Read when a click happens, so a tap before setClickCallback finds it null.
     */
    private BookItemListener listener;
    private BookShelfItem item;

    public interface BookItemListener {
        void onOpen(BookShelfItem item);

        void onDownload(BookShelfItem item);

        void onRemove(BookShelfItem item);
    }

    /**
     * The cover is set to three quarters of the cell, using integer division: a 200 by 281 cell
     * gives 150 by 210.
     */
    public BookItemHolder(View view, PendingAction adapter, Handler handler, int screenWidth, int screenHeight,
                          int gridWidth, int gridHeight) {
        super(view);
        cover = view.findViewById(R.id.iv_item_cover);
        name = view.findViewById(R.id.tv_item_name);
        state = view.findViewById(R.id.tv_shelf_state);
        remove = view.findViewById(R.id.btn_shelf_remove);
        ViewGroup.LayoutParams lp = cover.getLayoutParams();
        lp.width = gridWidth * 3 / 4;
        lp.height = gridHeight * 3 / 4;
        // All three listeners read item when tapped, so they act on the entry bound most recently.
        view.setOnClickListener(v -> listener.onOpen(item));
        view.findViewById(R.id.btn_shelf_download).setOnClickListener(v -> listener.onDownload(item));
        remove.setOnClickListener(v -> listener.onRemove(item));
    }

    public void setClickCallback(BookItemListener listener) {
        this.listener = listener;
    }

    /** mode 2 is the shelf, mode 1 a series' list, where books are not removed. */
    public void bind(BookShelfItem item, int position, int mode) {
        this.item = item;
        BaseItem book = item.book;
        // Mode 2 shows the remove button; every other mode hides it and drops its space.
        remove.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
        cover.setImageResource(R.drawable.cover_placeholder);
        // Only a BookItem gets a name from BookNameUtil and a cover from its URL. Any other entry
        // is cast to ItemGroup, shows the group name and keeps the placeholder cover.
        if (book instanceof BookItem) {
            name.setText(BookNameUtil.displayName((BookItem) book));
            ImageLoader.loadImage(cover, cover, ImageLoader.coverUrl((BookItem) book));
        } else {
            name.setText(((ItemGroup) book).name);
        }
        state.setText(stateText(book));
    }

    /**
     * Statuses 1 to 4 map directly to downloading, with the progress value in the text, then
     * waiting, downloaded and failed. Any other status falls to the default branch.
     */
    private String stateText(BaseItem book) {
        android.content.res.Resources res = itemView.getResources();
        switch (book.status) {
            case 1:
                return res.getString(R.string.shelf_downloading, book.progress);
            case 2:
                return res.getString(R.string.shelf_waiting);
            case 3:
                return res.getString(R.string.shelf_downloaded);
            case 4:
                return res.getString(R.string.shelf_failed);
            default:
                // In the default branch, a group with new books shows their count, for example 3.
                // Otherwise the text is "downloaded" when isAvailable is true, or empty.
                if (book instanceof ItemGroup && ((ItemGroup) book).addBookCount > 0) {
                    return res.getString(R.string.shelf_new_books, ((ItemGroup) book).addBookCount);
                }
                return book.isAvailable() ? res.getString(R.string.shelf_downloaded) : "";
        }
    }
}
