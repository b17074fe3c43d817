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

/**
 * General book list adapter whose column count comes from the caller rather than being fixed.
 */
public class BookListAdapter2 extends BaseBookSetAdapter {

    public BookListAdapter2(
            androidx.lifecycle.LifecycleOwner lifecycleOwner,
            int columns,
            Activity activity,
            SparseIntArray sparseArray,
            BookClickListener bookCallback,
            BookCallback bookItemCall,
            ChannelCallback channelCall,
            NewsCallback newsItemCall,
            CategoryCallback categoryCall,
            BannerCallback bannerCallback) {

        super(lifecycleOwner, activity, bookCallback, bookItemCall, newsItemCall, categoryCall, sparseArray, columns, -1, "", "", false);
        setCallbacks(channelCall, bannerCallback);
    }

    /**
     * A null or empty list empties both books and cachedBooks; a non-empty list clears cachedBooks
     * only when sendByNet is true.
     */
    public void replaceBooks(List<ChannelModule> bookItems, boolean sendByNet) {
        books.clear();

        if (bookItems != null && !bookItems.isEmpty()) {
            if (sendByNet) cachedBooks.clear();
            books.addAll(bookItems);
        } else {
            cachedBooks.clear();
        }
        notifyDataSetChanged();
    }
}
