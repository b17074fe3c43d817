/*
 * Adapts the channel modules kept by BaseBookSetAdapter for a RecyclerView, with the column count
 * and every callback chosen by the caller. The constructor passes most callbacks to the base class
 * and fixes its other arguments, then registers the channel and banner callbacks separately.
 * replaceBooks swaps the whole channel list and redraws every row.
 */
package com.bravano.vvportal.recyclerview.adapter;

import android.app.Activity;
import android.util.SparseIntArray;

import com.bravano.vvportal.datasource.bean.ChannelModule;
import com.bravano.vvportal.recyclerview.adapter.base.BaseBookSetAdapter;
import com.bravano.vvportal.callback.BannerCallback;
import com.bravano.vvportal.callback.BookCallback;
import com.bravano.vvportal.callback.BookClickListener;
import com.bravano.vvportal.callback.CategoryCallback;
import com.bravano.vvportal.callback.ChannelCallback;
import com.bravano.vvportal.callback.NewsCallback;

import java.util.List;

public class BookListAdapter2 extends BaseBookSetAdapter {

    public BookListAdapter2(
            androidx.lifecycle.LifecycleOwner lifecycleOwner,
            int columns,
            Activity activity,
            SparseIntArray cachedBooks,
            BookClickListener bookClickListener,
            BookCallback bookCallback,
            ChannelCallback channelCallback,
            NewsCallback newsCallback,
            CategoryCallback categoryCallback,
            BannerCallback bannerCallback) {

        super(lifecycleOwner, activity, bookClickListener, bookCallback, newsCallback, categoryCallback, cachedBooks, columns, -1, "", "", false);
        // The channel and banner callbacks are not super-constructor arguments, so they are set
        // once the base is built.
        setCallbacks(channelCallback, bannerCallback);
    }

    /**
     * A null or empty list empties both channels and cachedBooks; a non-empty list clears cachedBooks
     * only when sendByNet is true.
     */
    public void replaceBooks(List<ChannelModule> newChannels, boolean sendByNet) {
        // Cleared first so each call replaces the channels instead of appending to them.
        channels.clear();

        if (newChannels != null && !newChannels.isEmpty()) {
            if (sendByNet) cachedBooks.clear();
            channels.addAll(newChannels);
        } else {
            cachedBooks.clear();
        }
        notifyDataSetChanged();
    }
}
