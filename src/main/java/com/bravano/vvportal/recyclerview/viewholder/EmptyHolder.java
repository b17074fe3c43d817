package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row that shows nothing: a channel-list view type that has no row.
 */
public class EmptyHolder extends RecyclerView.ViewHolder {

    /**
     * Nothing is ever bound; the view stays as it was inflated.
     */
    public EmptyHolder(View view) {
        super(view);
    }
}
