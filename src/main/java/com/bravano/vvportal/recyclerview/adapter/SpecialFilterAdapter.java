/*
 * Shows a filter list that mixes year and month rows. Each item's viewType picks the layout: 1
 * gives a year row, and any other value gives a month row. setFilterItems copies the given items
 * into the adapter's own list and redraws it.
 */
package com.bravano.vvportal.recyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.touchv.aBEhoH1.R;

import com.bravano.vvportal.datasource.bean.SpecialFilterItem;
import com.bravano.vvportal.recyclerview.viewholder.SpecialFilterMonthHolder;
import com.bravano.vvportal.recyclerview.viewholder.SpecialFilterYearHolder;

import java.util.ArrayList;
import java.util.List;

public class SpecialFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;

    private List<SpecialFilterItem> filterItems;

    public SpecialFilterAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        filterItems = new ArrayList<>();
    }

    public void setFilterItems(List<SpecialFilterItem> filterItems) {
        this.filterItems.clear();
        // A null argument leaves the list empty instead of failing.
        if (filterItems != null) {
            this.filterItems.addAll(filterItems);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any viewType other than 1, including unexpected values, falls through to the month
        // layout.
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.holder_special_detail_filter_year, parent, false);
            return new SpecialFilterYearHolder(view);
        } else {
            View view = inflater.inflate(R.layout.holder_special_detail_filter_month, parent, false);
            return new SpecialFilterMonthHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SpecialFilterItem item = filterItems.get(position);
        // The holder class follows the item's viewType, so each item is bound by the holder made
        // for its layout.
        if (holder instanceof SpecialFilterYearHolder) {
            ((SpecialFilterYearHolder) holder).bind(item);
        } else if (holder instanceof SpecialFilterMonthHolder) {
            ((SpecialFilterMonthHolder) holder).bind(item);
        }
    }

    @Override
    public int getItemCount() {
        return filterItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes straight from the item, which ties layout choice to the data.
        return filterItems.get(position).viewType;
    }
}
