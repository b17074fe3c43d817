/*
 * Shows at most eight books in a banner slider, in one of two holder layouts chosen by cardMode.
 * setBooks copies the items and works out showAll, which is true only when every book is of the
 * kind isKindSpecialEleven accepts. Both showAll and cardMode are passed to each holder at bind
 * time.
 */
package com.bravano.vvportal.recyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.touchv.aBEhoH1.R;

import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.loader.BookCoverLoader;
import com.bravano.vvportal.recyclerview.viewholder.BannerSliderCardHolder;
import com.bravano.vvportal.recyclerview.viewholder.BannerSliderItemHolder;
import com.bravano.vvportal.util.PromoKindUtils;
import com.bravano.vvportal.callback.BannerCallback;

import java.util.ArrayList;

public class BannerSliderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ArrayList<BookItem> books;
    /**
     * Reset to true by clearBooks; left unchanged by setBooks when it is given null or an empty
     * list.
     */
    private boolean showAll;
    private final LayoutInflater inflater;
    private final BookCoverLoader coverLoader;
    private boolean cardMode;
    private BannerCallback callback;

    public BannerSliderAdapter(Context context, BookCoverLoader coverLoader) {
        inflater = LayoutInflater.from(context);
        books = new ArrayList<>();
        this.coverLoader = coverLoader;
        showAll = true;
    }


    public void clearBooks() {
        books.clear();
        showAll = true;
        notifyDataSetChanged();
    }

    public void setBooks(ArrayList<BookItem> items, boolean cardMode) {
        books.clear();
        this.cardMode = cardMode;
        if (items != null && !items.isEmpty()) {
            books.addAll(items);
            showAll = true;
            // The first book of another kind sets showAll to false and ends the scan.
            for (BookItem book : items) {
                if (!PromoKindUtils.isKindSpecialEleven(book.bookType)) {
                    showAll = false;
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Does not notify, so rows already drawn keep their layout until the adapter is next
     * refreshed.
     */
    public void setCardMode(boolean cardMode) {
        this.cardMode = cardMode;
    }

    @Override
    public int getItemCount() {
        int count = books.size();
        // Example: twelve books give eight rows; five books give five.
        if (count >= 8) {
            return 8;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type: 1 for the card layout, 2 for the item layout.
        if (cardMode) {
            return 1;
        }
        return 2;
    }

    public void setCallback(BannerCallback callback) {
        // A null callback is ignored, so an earlier one stays in place.
        if (callback != null) {
            this.callback = callback;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BannerSliderItemHolder) {
            ((BannerSliderItemHolder) holder).bind(books.get(position), showAll, cardMode);
        } else if (holder instanceof BannerSliderCardHolder) {
            ((BannerSliderCardHolder) holder).bind(books.get(position), showAll, cardMode);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.holder_banner_slider_item_card, parent, false);
            // Card holders get no callback; only item holders do, and only the one already set
            // when the holder is created.
            return new BannerSliderCardHolder(view, coverLoader);
        }
        View view = inflater.inflate(R.layout.holder_banner_slider_item, parent, false);
        BannerSliderItemHolder itemHolder = new BannerSliderItemHolder(view, coverLoader);
        itemHolder.setCallback(callback);
        return itemHolder;
    }
}
