package com.bravano.vvportal.recyclerview.viewholder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.callback.BookCallback;
import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.ChannelModule;
import com.bravano.vvportal.loader.BookCoverLoader;
import com.bravano.vvportal.util.BookNameUtil;

import cn.touchv.aBEhoH1.R;

/**
 * A book of a book list or grid: its cover and name, the cover square when asked; a tap opens it.
 */
public class BookItemHolder2 extends RecyclerView.ViewHolder {
    private final ImageView cover;
    private final TextView name;
    private final BookCoverLoader coverLoader;
    private BookItem book;

    /** bigImage and bigSmall name the layout the view was inflated from; spanCount is the grid's width in cells. */
    public BookItemHolder2(View view, Activity activity, boolean bigImage, boolean bigSmall, int spanCount,
                           BookCoverLoader coverLoader, BookCallback callback, int itemCount) {
        super(view);
        this.coverLoader = coverLoader;
        cover = view.findViewById(R.id.iv_item_cover);
        name = view.findViewById(R.id.tv_item_name);
        // book is read at tap time, so the tap reports the book bound last.
        view.setOnClickListener(v -> callback.onBookSelected(book));
    }

    public void bind(int position, BookItem book, Boolean squareCover, ChannelModule channel) {
        this.book = book;
        name.setText(BookNameUtil.displayName(book));
        ViewGroup.LayoutParams lp = cover.getLayoutParams();
        // The height follows the width the layout gives. A null squareCover counts as false. For
        // example, a width of 120 gives a height of 120 when square, else 160.
        lp.height = Boolean.TRUE.equals(squareCover) ? lp.width : lp.width * 4 / 3;
        cover.setImageResource(R.drawable.cover_placeholder);
        coverLoader.loadCover(cover, book);
    }
}
