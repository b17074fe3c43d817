/*
 * Shows a filter month as its short name in the default locale.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.datasource.bean.SpecialFilterItem;

import java.text.DateFormatSymbols;
import java.util.Locale;

/**
 * A month row of the media filter.
 */
public class SpecialFilterMonthHolder extends RecyclerView.ViewHolder {

    public SpecialFilterMonthHolder(View view) {
        super(view);
    }

    /**
     * month counts from 1, so 3 reads index 2, the third short name. itemView itself must be the
     * TextView.
     */
    public void bind(SpecialFilterItem item) {
        ((TextView) itemView).setText(new DateFormatSymbols(Locale.getDefault()).getShortMonths()[item.month - 1]);
    }
}
