/*
 * Shows a category's name and a picture loaded through ImageLoader, starting from a placeholder. A
 * tap hands the bound category and its channel to the CategoryCallback.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.callback.CategoryCallback;
import com.bravano.vvportal.datasource.bean.CategoryBean;
import com.bravano.vvportal.datasource.bean.ChannelModule;
import com.bravano.vvportal.image.ImageLoader;
import com.bravano.vvportal.loader.BookCoverLoader;

import cn.touchv.aBEhoH1.R;

/**
 * A category as a picture with its name; a tap tells the category callback.
 */
public class CategoryImgHolder extends RecyclerView.ViewHolder {
    private final ImageView cover;
    private final TextView name;
    private CategoryBean category;
    private ChannelModule channel;

    public CategoryImgHolder(View view, BookCoverLoader coverLoader, CategoryCallback callback) {
        super(view);
        cover = view.findViewById(R.id.iv_item_cover);
        name = view.findViewById(R.id.tv_item_name);
        // Both fields are read when tapped, so the callback gets the pair from the last bind.
        view.setOnClickListener(v -> callback.onCategoryClick(category, channel));
    }

    public void bind(int position, CategoryBean category, ChannelModule channel) {
        this.category = category;
        this.channel = channel;
        name.setText(category.name);
        // The placeholder is set first so a recycled holder does not keep the previous category's
        // picture.
        cover.setImageResource(R.drawable.cover_placeholder);
        // A null or empty coverUrl sends null to loadImage. Any other value goes through
        // buildImageUrl with the first three arguments null.
        ImageLoader.loadImage(cover, cover, category.coverUrl == null || category.coverUrl.isEmpty() ? null
                : ImageLoader.buildImageUrl(null, null, null, category.coverUrl));
    }
}
