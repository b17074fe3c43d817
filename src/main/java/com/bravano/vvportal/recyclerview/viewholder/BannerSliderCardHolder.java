/*
 * Fills a card slide with a book's name, introduction and cover, which the shared BookCoverLoader
 * loads. A tap posts a NestedCourseHolder event with the bound book on the default EventBus.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.event.NestedCourseHolder;
import com.bravano.vvportal.loader.BookCoverLoader;
import com.bravano.vvportal.util.BookNameUtil;

import org.greenrobot.eventbus.EventBus;

import cn.touchv.aBEhoH1.R;

/**
 * A card slide of a banner slider: a book's cover, name and introduction; a tap opens the book.
 */
public class BannerSliderCardHolder extends RecyclerView.ViewHolder {
    private final ImageView cover;
    private final TextView name;
    private final TextView intro;
    private final BookCoverLoader coverLoader;
    private BookItem book;

    public BannerSliderCardHolder(View view, BookCoverLoader coverLoader) {
        super(view);
        this.coverLoader = coverLoader;
        cover = view.findViewById(R.id.iv_item_cover);
        name = view.findViewById(R.id.tv_item_name);
        intro = view.findViewById(R.id.tv_item_intro);
        // The book is read when the view is tapped, so the event carries the book from the latest
        // bind.
        view.setOnClickListener(v -> EventBus.getDefault().post(new NestedCourseHolder(book)));
    }

    public void bind(BookItem book, boolean showAll, boolean cardMode) {
        this.book = book;
        name.setText(BookNameUtil.displayName(book));
        intro.setText(book.intro);
        // The placeholder goes in before loading starts. Without it, a recycled card would show
        // the previous book's cover until the new one arrives.
        cover.setImageResource(R.drawable.cover_placeholder);
        coverLoader.loadCover(cover, book);
    }
}
