/*
 * Fills a plain slide with a book's name and a cover from the shared loader. A tap hands the bound
 * book to the BannerCallback given through setCallback.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.callback.BannerCallback;
import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.loader.BookCoverLoader;
import com.bravano.vvportal.util.BookNameUtil;

import cn.touchv.aBEhoH1.R;

/**
 * A plain slide of a banner slider: a book's cover and name; a tap tells the banner callback.
 */
public class BannerSliderItemHolder extends RecyclerView.ViewHolder {
    private final ImageView cover;
    private final TextView name;
    private final BookCoverLoader coverLoader;
    private BannerCallback callback;
    private BookItem book;

    public BannerSliderItemHolder(View view, BookCoverLoader coverLoader) {
        super(view);
        this.coverLoader = coverLoader;
        cover = view.findViewById(R.id.iv_item_cover);
        name = view.findViewById(R.id.tv_item_name);
        // The callback field is read at tap time, so setCallback has to be called before the slide
        // can be tapped.
        view.setOnClickListener(v -> callback.onBannerClick(book));
    }

    /**
     * May be called after construction or between binds. The click listener always uses the latest
     * value.
     */
    public void setCallback(BannerCallback callback) {
        this.callback = callback;
    }

    public void bind(BookItem book, boolean showAll, boolean cardMode) {
        this.book = book;
        name.setText(BookNameUtil.displayName(book));
        // Resets the cover so a recycled slide does not briefly show the previous book's image.
        cover.setImageResource(R.drawable.cover_placeholder);
        coverLoader.loadCover(cover, book);
    }
}
