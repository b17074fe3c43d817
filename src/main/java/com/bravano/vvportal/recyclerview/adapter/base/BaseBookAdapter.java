/*
 * Base for book-list adapters that reads the book cell width and height, in pixels, once at
 * construction from the application resources.
 */
package com.bravano.vvportal.recyclerview.adapter.base;

import android.content.res.Resources;

import androidx.recyclerview.widget.RecyclerView;

import cn.touchv.aBEhoH1.R;

import com.bravano.vvportal.BaseApplication;

public abstract class BaseBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final int bookWidth;
    protected final int bookHeight;

    /**
     * BaseApplication.instance must already be set when any subclass is constructed.
     */
    public BaseBookAdapter() {
        Resources res = BaseApplication.instance.getResources();
        bookWidth = res.getDimensionPixelSize(R.dimen.series_detail_book_width);
        bookHeight = res.getDimensionPixelSize(R.dimen.series_detail_book_height);
    }
}
