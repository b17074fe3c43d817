/*
 * Shows a category's name above a horizontal list of its children. The layout manager is made once
 * per holder, and each bind installs a new CategoryAdapter for the bound category. Tapping any
 * child does not report that child; it opens the channel bound last through the ChannelCallback.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.callback.ChannelCallback;
import com.bravano.vvportal.datasource.bean.CategoryBean;
import com.bravano.vvportal.datasource.bean.ChannelModule;
import com.bravano.vvportal.recyclerview.adapter.CategoryAdapter;

import cn.touchv.aBEhoH1.R;

/**
 * A category as its name over the list of its children; a tapped child opens the channel.
 */
public class CategoryListHolder extends RecyclerView.ViewHolder {
    private final TextView name;
    private final RecyclerView children;
    private final ChannelCallback callback;
    private ChannelModule channel;

    public CategoryListHolder(View view, LayoutInflater inflater, ChannelCallback callback) {
        super(view);
        this.callback = callback;
        name = view.findViewById(R.id.tv_item_name);
        children = view.findViewById(R.id.rv_category_children);
        // Set only here, so every adapter installed later by bind reuses this horizontal layout
        // manager.
        children.setLayoutManager(new LinearLayoutManager(inflater.getContext(), RecyclerView.HORIZONTAL, false));
    }

    public void bind(CategoryBean category, ChannelModule channel) {
        // Kept in a field, not captured, so a tap opens the channel of the latest bind.
        this.channel = channel;
        name.setText(category.name);
        // A new adapter replaces the old one on each bind. The tapped child itself is ignored, so
        // every child of the category opens the same channel.
        children.setAdapter(new CategoryAdapter(itemView.getContext(), category,
                child -> callback.onChannelClick(this.channel)));
    }
}
