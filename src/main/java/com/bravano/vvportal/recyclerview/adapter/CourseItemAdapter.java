/*
 * Shows a list of BookItems, using each item's bookType as its view type. Type 10 rows use
 * item_course with BannerCourseItemHolder; every other type uses item_small_img with
 * BookItemHolder2. The list given to the constructor is used as it is, so the adapter and the
 * caller share it. Adding and replacing items recompute allItemsFree, which is passed to each
 * BookItemHolder2 bind.
 */
package com.bravano.vvportal.recyclerview.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.touchv.aBEhoH1.R;

import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.loader.BookCoverLoader;
import com.bravano.vvportal.recyclerview.viewholder.BannerCourseItemHolder;
import com.bravano.vvportal.recyclerview.viewholder.BookItemHolder2;
import com.bravano.vvportal.util.PromoKindUtils;
import com.bravano.vvportal.callback.BookCallback;

import java.util.ArrayList;

public class CourseItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private final boolean showTitle;
    private final boolean showPrice;
    private int itemLayoutType;
    private ArrayList<BookItem> items;
    private Activity activity;
    /**
     * Recomputed after each add or replace, and reset to true by clearItems.
     */
    private boolean allItemsFree;

    private final BookCallback itemListener;
    private final BookCoverLoader coverLoader;

    public CourseItemAdapter(Activity activity, ArrayList<BookItem> bookSetList, BookCoverLoader coverLoader,
                             int holderLayoutType, BookCallback itemListener) {
        this.itemLayoutType = holderLayoutType;
        this.activity = activity;
        this.coverLoader = coverLoader;
        this.showTitle = false;
        this.showPrice = false;
        this.itemListener = itemListener;
        inflater = LayoutInflater.from(activity);
        allItemsFree = true;
        if (bookSetList != null) {
            this.items = bookSetList;
        } else {
            items = new ArrayList<>();
        }
    }

    /**
     * Stops at the first item that fails isKindSpecialEleven; an empty list leaves the flag true.
     * Example: three items where only the third fails give false.
     */
    private void updateAllFreeFlag() {
        allItemsFree = true;
        for (BookItem item : items) {
            if (!PromoKindUtils.isKindSpecialEleven(item.bookType)) {
                allItemsFree = false;
                break;
            }
        }
    }

    /**
     * Null or empty input is ignored without a redraw; otherwise the items are appended, not
     * replaced.
     */
    public void addBookSets(ArrayList<BookItem> bookSetList) {
        if (bookSetList == null) {
            return;
        }
        if (bookSetList.isEmpty()) {
            return;
        }
        items.addAll(bookSetList);
        updateAllFreeFlag();
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        allItemsFree = true;
        notifyDataSetChanged();
    }

    public ArrayList<BookItem> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The raw bookType reaches onCreateViewHolder as the view type.
        return items.get(position).bookType;
    }


    public void setItems(ArrayList<BookItem> items) {
        // A copy first, so the adapter's own list (getItems) can be given back.
        items = items == null ? null : new ArrayList<>(items);
        // Clearing this list also clears the caller's list when it is the one shared from the
        // constructor.
        this.items.clear();

        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
        }
        updateAllFreeFlag();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(
            @NonNull RecyclerView.ViewHolder holder,
            int position) {
        BookItem bookItem = items.get(position);
        if (holder instanceof BookItemHolder2) {
            ((BookItemHolder2) holder).bind(position, bookItem, allItemsFree, null);
        } else if (holder instanceof BannerCourseItemHolder) {
            ((BannerCourseItemHolder) holder).bind(bookItem, position, items.size());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent,
            int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Java matches case 10 even though default is written first; all other types fall through
        // to the small-image holder.
        switch (viewType) {
            default:
                View view = inflater.inflate(R.layout.item_small_img, parent, false);
                // items.size() is read when the holder is created, so it can differ from the count
                // at bind time after later changes.
                viewHolder = new BookItemHolder2(view, activity, false, false, 1,
                        coverLoader, itemListener, items.size());
                break;
            case 10:
                View viewTail = inflater.inflate(R.layout.item_course, parent, false);
                viewHolder = new BannerCourseItemHolder(viewTail);
                break;
        }
        return viewHolder;
    }
}
