/*
 * Shows a filter year; the row's root view must itself be a TextView.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.datasource.bean.SpecialFilterItem;

/**
 * A year row of the media filter.
 */
public class SpecialFilterYearHolder extends RecyclerView.ViewHolder {

    public SpecialFilterYearHolder(View view) {
        super(view);
    }

    /**
     * The year is written as plain decimal text, with no grouping separators.
     */
    public void bind(SpecialFilterItem item) {
        ((TextView) itemView).setText(String.valueOf(item.year));
    }
}
