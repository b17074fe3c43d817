/*
 * Works like BookListAdapter2, but with a fixed five columns, a header action listener, and two
 * AppSettings flags that trim the content. replaceBooks swaps the channel list, keeps only the
 * first module when either flag is set, and redraws every row.
 */
package com.bravano.vvportal.recyclerview.adapter;

import android.util.SparseIntArray;

import com.bravano.vvportal.activity.BookSetActivity;
import com.bravano.vvportal.datasource.bean.ChannelModule;
import com.bravano.vvportal.recyclerview.adapter.base.BaseBookSetAdapter;
import com.bravano.vvportal.recyclerview.viewholder.BookSetHeaderHolder;
import com.bravano.vvportal.util.AppSettings;
import com.bravano.vvportal.callback.BookCallback;
import com.bravano.vvportal.callback.BookClickListener;
import com.bravano.vvportal.callback.CategoryCallback;
import com.bravano.vvportal.callback.NewsCallback;

import java.util.List;

public class BookSetAdapter extends BaseBookSetAdapter {

    private boolean alternateMode;
    private boolean singleBookMode;

    public BookSetAdapter(
            androidx.lifecycle.LifecycleOwner lifecycleOwner,
            BookSetActivity activity,
            SparseIntArray cachedBooks,
            BookClickListener bookClickListener,
            BookCallback bookCallback,
            NewsCallback newsCallback,
            CategoryCallback categoryCallback,
            BookSetHeaderHolder.HeaderActionListener headerListener
    ) {
        super(lifecycleOwner, activity, bookClickListener, bookCallback, newsCallback, categoryCallback, cachedBooks, 5, -1, "", "", false);
        setHeaderListener(headerListener);
        // Both flags are read once here, so a settings change takes effect only in a newly built
        // adapter.
        singleBookMode = AppSettings.isSingleBookMode();
        alternateMode = AppSettings.isAlternateMode();
    }

    public void replaceBooks(List<ChannelModule> newChannels, boolean sendByNet) {
        channels.clear();

        if (newChannels != null && !newChannels.isEmpty()) {
            if (sendByNet) cachedBooks.clear();

            // Example: three modules with alternateMode on leave only the first in channels; with
            // both flags off, all three are kept.
            if (singleBookMode || alternateMode) {
                channels.add(newChannels.get(0));
            } else {
                channels.addAll(newChannels);
            }
        } else {
            cachedBooks.clear();
        }
        // A full redraw is used because the number of rows can change by any amount.
        notifyDataSetChanged();
    }
}
