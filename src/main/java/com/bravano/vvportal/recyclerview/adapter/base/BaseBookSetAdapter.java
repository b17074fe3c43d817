package com.bravano.vvportal.recyclerview.adapter.base;

import android.app.Activity;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.callback.BannerCallback;
import com.bravano.vvportal.callback.BookCallback;
import com.bravano.vvportal.callback.BookClickListener;
import com.bravano.vvportal.callback.CategoryCallback;
import com.bravano.vvportal.callback.ChannelCallback;
import com.bravano.vvportal.callback.NewsCallback;
import com.bravano.vvportal.datasource.bean.ChannelModule;
import com.bravano.vvportal.recyclerview.viewholder.BannerBox4Holder;
import com.bravano.vvportal.recyclerview.viewholder.BannerCourseImageHolder;
import com.bravano.vvportal.recyclerview.viewholder.BannerRecRankListHolder;
import com.bravano.vvportal.recyclerview.viewholder.BannerSmallImgCardHolder;
import com.bravano.vvportal.recyclerview.viewholder.BookSetHeaderHolder;

import java.util.ArrayList;
import java.util.List;

import cn.touchv.aBEhoH1.R;

/**
 * A page of channels, one row per channel, the row picked by the channel's show type; with a header
 * listener the page starts with a header row.
 */
public abstract class BaseBookSetAdapter extends BaseBookAdapter {
    private static final int TYPE_HEADER = -1;

    private interface HolderFactory {
        RecyclerView.ViewHolder create(View view, int position);
    }

    private interface HolderBinder {
        void bind(RecyclerView.ViewHolder holder, int position, ChannelModule channel);
    }

    private static final class Row {
        final int layout;
        final HolderFactory factory;
        final HolderBinder binder;

        Row(int layout, HolderFactory factory, HolderBinder binder) {
            this.layout = layout;
            this.factory = factory;
            this.binder = binder;
        }
    }

    /** The rows by channel show type; other show types get an empty row. */
    private static final SparseArray<Row> ROWS = new SparseArray<>();

    static {
        ROWS.put(1, new Row(R.layout.holder_banner_rec_rank_list, (v, p) -> new BannerRecRankListHolder(v),
                (h, p, c) -> ((BannerRecRankListHolder) h).bind(p, c)));
        ROWS.put(2, new Row(R.layout.holder_banner_box_4, BannerBox4Holder::new,
                (h, p, c) -> ((BannerBox4Holder) h).bind(p, c)));
        ROWS.put(3, new Row(R.layout.holder_banner_course_img, (v, p) -> new BannerCourseImageHolder(v),
                (h, p, c) -> ((BannerCourseImageHolder) h).bind(p, c)));
        ROWS.put(4, new Row(R.layout.holder_banner_small_img_card, (v, p) -> new BannerSmallImgCardHolder(v),
                (h, p, c) -> ((BannerSmallImgCardHolder) h).bind(p, c)));
    }

    protected final List<ChannelModule> books = new ArrayList<>();
    /** The caller's row state by channel, dropped when the page's channels come anew from the server. */
    protected final SparseIntArray cachedBooks;
    protected final int columns;
    private final LayoutInflater inflater;
    private BookSetHeaderHolder.HeaderActionListener headerListener;
    /** The position whose view type was asked last: RecyclerView creates that position's holder next. */
    private int typedPosition;

    public BaseBookSetAdapter(LifecycleOwner owner, Activity activity, BookClickListener bookClickListener,
                              BookCallback bookCallback, NewsCallback newsCallback, CategoryCallback categoryCallback,
                              SparseIntArray cachedBooks, int columns, int selectedId, String title, String subTitle,
                              boolean editMode) {
        this.inflater = LayoutInflater.from(activity);
        this.cachedBooks = cachedBooks;
        this.columns = columns;
    }

    public void setCallbacks(ChannelCallback channelCallback, BannerCallback bannerCallback) {
    }

    public void setHeaderListener(BookSetHeaderHolder.HeaderActionListener headerListener) {
        this.headerListener = headerListener;
    }

    private int headerCount() {
        return headerListener == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return books.size() + headerCount();
    }

    @Override
    public int getItemViewType(int position) {
        typedPosition = position;
        return position < headerCount() ? TYPE_HEADER : books.get(position - headerCount()).showType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new BookSetHeaderHolder(inflater.inflate(R.layout.holder_book_set_header, parent, false),
                    headerListener);
        }
        Row row = ROWS.get(viewType);
        if (row == null) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }
        return row.factory.create(inflater.inflate(row.layout, parent, false), typedPosition - headerCount());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BookSetHeaderHolder) {
            ((BookSetHeaderHolder) holder).bind(books.isEmpty() ? null : books.get(0));
            return;
        }
        ChannelModule channel = books.get(position - headerCount());
        Row row = ROWS.get(channel.showType);
        if (row != null) {
            row.binder.bind(holder, position - headerCount(), channel);
        }
    }
}
