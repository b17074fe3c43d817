/*
 * Holds a copy of news items and binds each one to a text holder together with the last accepted
 * page module; setNewsData is the only way rows change.
 */
package com.bravano.vvportal.recyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.touchv.aBEhoH1.R;

import com.bravano.vvportal.datasource.bean.ChannelModule;
import com.bravano.vvportal.datasource.bean.NewsItem;
import com.bravano.vvportal.loader.BookCoverLoader;
import com.bravano.vvportal.recyclerview.viewholder.BannerNewsItemHolder;
import com.bravano.vvportal.callback.NewsCallback;

import java.util.ArrayList;

/**
 * Text news list; the cover loader passed to the constructor is not kept.
 */
public class NewsListAdapter extends RecyclerView.Adapter<BannerNewsItemHolder> {
    private ArrayList<NewsItem> newsItems;
    private final LayoutInflater inflater;
    private final NewsCallback callback;
    /**
     * Null until setNewsData accepts a call; rows bound before then get null.
     */
    private ChannelModule pageInfo;

    public NewsListAdapter(Context context, BookCoverLoader coverLoader, NewsCallback callback) {
        inflater = LayoutInflater.from(context);
        this.callback = callback;
        newsItems = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(BannerNewsItemHolder holder, int position) {
        NewsItem item = newsItems.get(position);
        holder.bind(pageInfo, item, position);
    }

    @Override
    public BannerNewsItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.holder_news_v2_text, parent, false);
        // Each holder gets the callback once, at creation.
        return new BannerNewsItemHolder(view, callback);
    }

    public void setNewsData(ChannelModule pageInfo, ArrayList<NewsItem> items) {
        // The call is ignored, keeping the current rows, unless the module is non-null with at
        // least one group and the list is non-null.
        if (pageInfo != null &&
                !pageInfo.groups.isEmpty() &&
                items != null) {
            this.pageInfo = pageInfo;
            // Items are copied, so later changes to the caller's list do not reach the adapter; an
            // empty list clears all rows.
            newsItems.clear();
            if (!items.isEmpty()) {
                newsItems.addAll(items);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return newsItems.size();
    }
}
