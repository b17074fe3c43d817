/*
 * Shows special detail items using one layout per row, and binds each row together with the shared
 * specialInfo. setData replaces the items and always re-sorts them by order. sortItemsByOrder
 * re-sorts only when the direction changes. descending records the direction last applied.
 */
package com.bravano.vvportal.recyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.touchv.aBEhoH1.R;

import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.multimedia.SpecialDetailMedia.SpecialDetailItem;
import com.bravano.vvportal.recyclerview.viewholder.SpecialDetailItemHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SpecialDetailAdapter extends RecyclerView.Adapter<SpecialDetailItemHolder> {
    private final LayoutInflater inflater;

    private List<SpecialDetailItem> items;
    private BookItem specialInfo;

    public boolean descending;

    public SpecialDetailAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
    }

    @NonNull
    @Override
    public SpecialDetailItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.holder_special_detail_content_item, parent, false);
        return new SpecialDetailItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SpecialDetailItemHolder holder, int position) {
        SpecialDetailItem item = items.get(position);
        holder.bind(specialInfo, item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the adapter's own list, so changes made through it show on screen only after a
     * notify call.
     */
    public List<SpecialDetailItem> getItems() {
        return items;
    }

    public void setData(List<SpecialDetailItem> items, BookItem specialInfo, boolean descending) {
        this.specialInfo = specialInfo;
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        sortItems(descending, true);
    }

    /**
     * Resets only the first checked item, assuming at most one is checked. It refreshes every row
     * even when nothing was checked.
     */
    public void clearCheckedItem() {
        for (SpecialDetailItem item : items) {
            if (item.isChecked()) {
                item.checkState = 0;
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void sortItemsByOrder(boolean descending) {
        sortItems(descending, false);
    }

    public void sortItems(boolean descending, boolean force) {
        // setData passes force so that new items get sorted even when the direction has not
        // changed.
        if (force || this.descending != descending) {
            this.descending = descending;
            // Collections.sort is stable, so items with equal order keep their incoming order.
            Collections.sort(this.items, (a, b) -> {
                if (descending) {
                    // For example, a.order 3 and b.order 5 give -2 ascending, so a comes first,
                    // and 2 descending, so b comes first.
                    return -(a.order - b.order);
                } else {
                    return a.order - b.order;
                }
            });
            notifyDataSetChanged();
        }
    }
}
