/*
 * Shows one grid cell: a title over an optional cover, opening its series when tapped. showCover
 * is fixed per holder, while group and channel change on every bind. The click listener reads them
 * only at tap time. bind resets the cover to the placeholder before any load, so a recycled cell
 * never shows the previous series' picture while the new one loads.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.callback.BookCallback;
import com.bravano.vvportal.datasource.bean.ChannelModule;
import com.bravano.vvportal.datasource.bean.ItemGroup;
import com.bravano.vvportal.image.ImageLoader;
import com.bravano.vvportal.loader.BookCoverLoader;
import com.bravano.vvportal.microlib.model.MicroLibItem;

import cn.touchv.aBEhoH1.R;

/**
 * A cell of a channel's grid page: a series (or micro-library item) under its title, with the
 * series' cover when covers are shown; a tapped series opens.
 */
public class NormalBannerHolder extends RecyclerView.ViewHolder {
    private final ImageView cover;
    private final TextView title;
    /**
     * Cover visibility is set once for the holder's life, so every bind of this holder treats
     * covers the same way.
     */
    private final boolean showCover;
    private ItemGroup group;
    private ChannelModule channel;

    public NormalBannerHolder(View view, boolean showCover, BookCallback callback, BookCoverLoader coverLoader,
                              int maxCount, boolean microMode) {
        super(view);
        this.showCover = showCover;
        cover = view.findViewById(R.id.iv_item_cover);
        title = view.findViewById(R.id.tv_item_name);
        view.setOnClickListener(v -> {
            // A cell bound without a group ignores taps.
            if (group != null) {
                callback.onSeriesSelected(group, channel);
            }
        });
    }

    public void bind(int position, ChannelModule channel, ItemGroup group, String title, MicroLibItem item) {
        this.channel = channel;
        this.group = group;
        // A channel without titles shows the series' names.
        this.title.setText(title == null && group != null ? group.name : title);
        cover.setVisibility(showCover ? View.VISIBLE : View.GONE);
        // The placeholder is set on every bind, even when the cover is hidden or has no path, so
        // an old image never stays behind.
        cover.setImageResource(R.drawable.cover_placeholder);
        // The image is loaded only when covers are shown and the group has a non-empty cover path.
        // Otherwise the placeholder stays.
        if (showCover && group != null && group.cover != null && !group.cover.isEmpty()) {
            ImageLoader.loadImage(cover, cover, ImageLoader.buildImageUrl(null, null, null, group.cover));
        }
    }
}
