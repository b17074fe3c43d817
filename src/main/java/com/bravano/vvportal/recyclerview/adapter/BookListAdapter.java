/*
 * Binds a list of books to BookItemHolder2 rows in one of three layouts fixed at construction:
 * big-small, big image, or small image. The list is kept as given, not copied, so the caller's
 * later changes appear after a notify call. The square-cover flag and page module are passed on
 * every bind.
 */
package com.bravano.vvportal.recyclerview.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.touchv.aBEhoH1.R;

import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.ChannelModule;
import com.bravano.vvportal.loader.BookCoverLoader;
import com.bravano.vvportal.recyclerview.viewholder.BannerCourseItemHolder;
import com.bravano.vvportal.recyclerview.viewholder.BookItemHolder2;
import com.bravano.vvportal.callback.BookCallback;

import java.util.ArrayList;

public class BookListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<BookItem> books;
    private Activity activity;
    private final LayoutInflater inflater;
    /**
     * Public and read at each bind, so a change shows once rows are rebound.
     */
    public Boolean squareCover;
    private final BookCoverLoader coverLoader;
    private final boolean isBigSmall;
    private final boolean isBigImg;
    private int spanCount;
    private final BookCallback clickCallback;
    private final ChannelModule pageInfo;


    public BookListAdapter(Activity activity, ArrayList<BookItem> books, boolean isShowBigSmall, boolean isShowBigImg, int spanCount, Boolean squareCover, BookCoverLoader coverLoader, BookCallback clickCallback, ChannelModule pageInfo) {
        this.spanCount = spanCount;
        this.activity = activity;
        this.isBigSmall = isShowBigSmall;
        this.coverLoader = coverLoader;
        this.isBigImg = isShowBigImg;
        this.clickCallback = clickCallback;
        inflater = LayoutInflater.from(activity);
        this.pageInfo = pageInfo;
        // A null list becomes an empty one, so the item count is zero rather than failing.
        if (books == null) {
            this.books = new ArrayList<>();
        } else {
            this.books = books;
        }
        this.squareCover = squareCover;
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BookItem book = books.get(position);
        if (holder instanceof BookItemHolder2) {
            ((BookItemHolder2) holder).bind(position, book, squareCover, pageInfo);
        } else if (holder instanceof BannerCourseItemHolder) {
            ((BannerCourseItemHolder) holder).bind(book, position, books.size());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // isBigSmall is checked first, so it wins when both layout flags are true.
        if (isBigSmall) {
            view = inflater.inflate(R.layout.item_big_small_list, parent, false);
        } else if (isBigImg) {
            view = inflater.inflate(R.layout.item_big_img, parent, false);
        } else {
            view = inflater.inflate(R.layout.item_small_img, parent, false);
        }

        // Every holder is a BookItemHolder2; it receives the list size at creation, so holders
        // made before the list grows keep the older count.
        return new BookItemHolder2(view, activity, isBigImg, isBigSmall, spanCount, coverLoader, clickCallback, books.size());
    }
}
