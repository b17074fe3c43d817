/*
 * Shows a news item's title in the item view and hands the bound item to the NewsCallback on tap.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.callback.NewsCallback;
import com.bravano.vvportal.datasource.bean.ChannelModule;
import com.bravano.vvportal.datasource.bean.NewsItem;

/**
 * A news item as its title; a tap opens it.
 */
public class BannerNewsItemHolder extends RecyclerView.ViewHolder {
    private NewsItem news;

    public BannerNewsItemHolder(View view, NewsCallback callback) {
        super(view);
        // The item is read when the view is tapped, so a recycled holder reports the item it was
        // bound to last.
        view.setOnClickListener(v -> callback.onNewsClick(news));
    }

    /**
     * The item view itself must be a TextView, since the title is set on it directly.
     */
    public void bind(ChannelModule channel, NewsItem news, int position) {
        this.news = news;
        ((TextView) itemView).setText(news.title);
    }
}
