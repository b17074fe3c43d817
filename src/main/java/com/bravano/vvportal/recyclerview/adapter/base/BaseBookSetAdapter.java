/*
 * Turns a list of channels into RecyclerView rows, with an optional header row first. A static
 * table maps each channel show type to a Row that holds a layout, a holder factory and a binder.
 * getItemViewType, onCreateViewHolder and onBindViewHolder all go through this table, keyed by the
 * same show type. Rows 5 to 11 share one channel-row holder and fill it with a nested list or
 * pager built on each bind. Those nested adapters get the adapter's activity, cover loader and
 * callbacks. getItemViewType records the position it was asked about, so the factory can receive
 * the channel index even though onCreateViewHolder is only given a view type.
 */
package com.bravano.vvportal.recyclerview.adapter.base;

import android.app.Activity;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.callback.BannerCallback;
import com.bravano.vvportal.callback.BookCallback;
import com.bravano.vvportal.callback.BookClickListener;
import com.bravano.vvportal.callback.CategoryCallback;
import com.bravano.vvportal.callback.ChannelCallback;
import com.bravano.vvportal.callback.NewsCallback;
import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.ChannelModule;
import com.bravano.vvportal.datasource.bean.ItemGroup;
import com.bravano.vvportal.loader.BookCoverLoader;
import com.bravano.vvportal.pager.BannerPagerAdapter;
import com.bravano.vvportal.recyclerview.adapter.BannerSliderAdapter;
import com.bravano.vvportal.recyclerview.adapter.BookListAdapter;
import com.bravano.vvportal.recyclerview.adapter.CourseItemAdapter;
import com.bravano.vvportal.recyclerview.adapter.MicroListAdapter;
import com.bravano.vvportal.recyclerview.adapter.NewsListAdapter;
import com.bravano.vvportal.recyclerview.viewholder.BannerBox4Holder;
import com.bravano.vvportal.recyclerview.viewholder.BannerCourseImageHolder;
import com.bravano.vvportal.recyclerview.viewholder.BannerRecRankListHolder;
import com.bravano.vvportal.recyclerview.viewholder.BannerSmallImgCardHolder;
import com.bravano.vvportal.recyclerview.viewholder.BookSetHeaderHolder;
import com.bravano.vvportal.recyclerview.viewholder.ChannelRowHolder;

import java.util.ArrayList;
import java.util.List;

import cn.touchv.aBEhoH1.R;

/**
 * A page of channels, one row per channel, the row picked by the channel's show type; with a header
 * listener the page starts with a header row.
 */
public abstract class BaseBookSetAdapter extends BaseBookAdapter {
    /**
     * Kept apart from the ROWS keys 1 to 11. onCreateViewHolder tests for it before looking
     * anything up in ROWS.
     */
    private static final int TYPE_HEADER = -1;
    /** Items on one page of a channel's grid pager. */
    private static final int PAGE_ITEMS = 3;

    /**
     * Makes the holder for a freshly inflated row view. The int is the channel index,
     * typedPosition minus the header. Only BannerBox4Holder::new takes it; the other factories
     * ignore it.
     */
    private interface HolderFactory {
        RecyclerView.ViewHolder create(View view, int position);
    }

    /**
     * Gets the adapter as a parameter because ROWS is static and its lambdas would otherwise have
     * no way to reach the instance's activity, cover loader and callbacks.
     */
    private interface HolderBinder {
        void bind(BaseBookSetAdapter adapter, RecyclerView.ViewHolder holder, int position, ChannelModule channel);
    }

    /**
     * Creation uses layout and factory, binding uses binder. Both look up the same show type, so
     * the holder a binder receives is the type its own factory made.
     */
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

    /**
     * The rows by channel show type: 1 rank list, 2 box of four, 3 course images, 4 small-image cards,
     * 5 grid pager of series, 6 banner slider, 7 news, 8 micro library, 9 courses, 10 book grid,
     * 11 grid pager of categories; other show types get an empty row.
     */
    private static final SparseArray<Row> ROWS = new SparseArray<>();

    static {
        // The binders for show types 1 to 4 cast to the same holder class their factory creates,
        // which matches because creation and binding share the show type.
        ROWS.put(1, new Row(R.layout.holder_banner_rec_rank_list, (v, p) -> new BannerRecRankListHolder(v),
                (a, h, p, c) -> ((BannerRecRankListHolder) h).bind(p, c)));
        ROWS.put(2, new Row(R.layout.holder_banner_box_4, BannerBox4Holder::new,
                (a, h, p, c) -> ((BannerBox4Holder) h).bind(p, c)));
        ROWS.put(3, new Row(R.layout.holder_banner_course_img, (v, p) -> new BannerCourseImageHolder(v),
                (a, h, p, c) -> ((BannerCourseImageHolder) h).bind(p, c)));
        ROWS.put(4, new Row(R.layout.holder_banner_small_img_card, (v, p) -> new BannerSmallImgCardHolder(v),
                (a, h, p, c) -> ((BannerSmallImgCardHolder) h).bind(p, c)));
        // Show types 5 and 11 differ only in the featured flag given to bannerPager: series here,
        // categories for 11.
        ROWS.put(5, channelRow((a, h, p, c) -> h.bindPager(c, a.bannerPager(c, false))));
        // A new slider adapter is built on every bind, so a recycled row never keeps the previous
        // channel's books. setBooks gets true when slideStyle is not 0.
        ROWS.put(6, channelRow((a, h, p, c) -> {
            BannerSliderAdapter slider = new BannerSliderAdapter(a.activity, a.coverLoader);
            slider.setCallback(a.bannerCallback);
            h.bindList(c, new LinearLayoutManager(a.activity, RecyclerView.HORIZONTAL, false), slider);
            slider.setBooks(firstBooks(c), c.slideStyle != 0);
        }));
        ROWS.put(7, channelRow((a, h, p, c) -> {
            NewsListAdapter news = new NewsListAdapter(a.activity, a.coverLoader, a.newsCallback);
            h.bindList(c, new LinearLayoutManager(a.activity), news);
            // The news list gets the first group's web URLs, or null when the channel has no
            // groups.
            news.setNewsData(c, c.groups.isEmpty() ? null : c.groups.get(0).webUrls);
        }));
        // The micro list gets a copy of the groups, the micro-library items and a flag that is
        // true only when those items are non-null and non-empty. It also gets the group names in
        // the same order as the groups.
        ROWS.put(8, channelRow((a, h, p, c) -> h.bindList(c, new LinearLayoutManager(a.activity),
                new MicroListAdapter(a.activity, c, new ArrayList<>(c.groups), c.microLibItems,
                        c.microLibItems != null && !c.microLibItems.isEmpty(), groupNames(c), a.bookCallback,
                        a.coverLoader, 0))));
        ROWS.put(9, channelRow((a, h, p, c) -> {
            CourseItemAdapter courses = new CourseItemAdapter(a.activity, null, a.coverLoader, 0, a.bookCallback);
            h.bindList(c, new LinearLayoutManager(a.activity), courses);
            courses.setItems(firstBooks(c));
        }));
        // The book grid puts `columns` books on each grid row.
        ROWS.put(10, channelRow((a, h, p, c) -> h.bindList(c, new GridLayoutManager(a.activity, a.columns),
                new BookListAdapter(a.activity, firstBooks(c), false, false, a.columns, null, a.coverLoader,
                        a.bookCallback, c))));
        ROWS.put(11, channelRow((a, h, p, c) -> h.bindPager(c, a.bannerPager(c, true))));
    }

    /** A row of the plain channel row holder, bound by binder. */
    private static Row channelRow(ChannelRowBinder binder) {
        // Every channel row uses holder_channel_row. The wrapper does the cast to ChannelRowHolder
        // once, so the lambdas in the static block can call bindList and bindPager directly.
        return new Row(R.layout.holder_channel_row, (v, p) -> new ChannelRowHolder(v),
                (a, h, p, c) -> binder.bind(a, (ChannelRowHolder) h, p, c));
    }

    private interface ChannelRowBinder {
        void bind(BaseBookSetAdapter adapter, ChannelRowHolder holder, int position, ChannelModule channel);
    }

    /** A copy of the books of the channel's first group. */
    private static ArrayList<BookItem> firstBooks(ChannelModule channel) {
        // Returns an empty list when there are no groups or the first group's books are null.
        // Otherwise it returns a new list, so changes to it never reach channel.groups.
        return channel.groups.isEmpty() || channel.groups.get(0).books == null ? new ArrayList<>()
                : new ArrayList<>(channel.groups.get(0).books);
    }

    /** The names of the channel's groups, in their order. */
    private static ArrayList<String> groupNames(ChannelModule channel) {
        // Index i of the result names channel.groups.get(i). A group with a null name adds null.
        ArrayList<String> names = new ArrayList<>();
        for (ItemGroup group : channel.groups) {
            names.add(group.name);
        }
        return names;
    }

    /** The channel's series (or, featured, its categories) in grid pages of PAGE_ITEMS. */
    private BannerPagerAdapter bannerPager(ChannelModule channel, boolean featured) {
        // The pager gets the adapter's column count and callbacks. It is built and filled on each
        // bind, with PAGE_ITEMS passed both here and to setBannerData.
        BannerPagerAdapter pager = new BannerPagerAdapter(activity, columns, bookCallback, categoryCallback,
                channelCallback, true, featured, 0, coverLoader, PAGE_ITEMS, false);
        pager.setBannerData(channel, PAGE_ITEMS);
        return pager;
    }

    /**
     * Position p of the adapter reads channels.get(p - headerCount()). Subclasses fill the list
     * and must keep getItemCount in step with it.
     */
    protected final List<ChannelModule> channels = new ArrayList<>();
    /** The caller's row state by channel, dropped when the page's channels come anew from the server. */
    protected final SparseIntArray cachedBooks;
    /**
     * The span count for show type 10's grid and the column count handed to every grid pager.
     */
    protected final int columns;
    private final LayoutInflater inflater;
    private final Activity activity;
    private final BookCallback bookCallback;
    private final NewsCallback newsCallback;
    private final CategoryCallback categoryCallback;
    /**
     * One loader per adapter, shared by every nested slider, news, course and book adapter it
     * builds.
     */
    private final BookCoverLoader coverLoader = new BookCoverLoader();
    private ChannelCallback channelCallback;
    private BannerCallback bannerCallback;
    private BookSetHeaderHolder.HeaderActionListener headerListener;
    /** The position whose view type was asked last: RecyclerView creates that position's holder next. */
    private int typedPosition;

    /**
     * The inflater is taken once from the activity and reused for every row this adapter creates.
     */
    public BaseBookSetAdapter(LifecycleOwner owner, Activity activity, BookClickListener bookClickListener,
                              BookCallback bookCallback, NewsCallback newsCallback, CategoryCallback categoryCallback,
                              SparseIntArray cachedBooks, int columns, int selectedId, String title, String subTitle,
                              boolean editMode) {
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.bookCallback = bookCallback;
        this.newsCallback = newsCallback;
        this.categoryCallback = categoryCallback;
        this.cachedBooks = cachedBooks;
        this.columns = columns;
    }

    /**
     * Both callbacks are read while rows bind, when sliders and pagers are built. Rows bound
     * before this call carry null callbacks until they are bound again.
     */
    public void setCallbacks(ChannelCallback channelCallback, BannerCallback bannerCallback) {
        this.channelCallback = channelCallback;
        this.bannerCallback = bannerCallback;
    }

    /**
     * A non-null listener adds the header row at position 0 and moves every channel row down by
     * one. Null removes it.
     */
    public void setHeaderListener(BookSetHeaderHolder.HeaderActionListener headerListener) {
        this.headerListener = headerListener;
    }

    private int headerCount() {
        return headerListener == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // For example, 4 channels with a header listener give 5 items.
        return channels.size() + headerCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Recorded because onCreateViewHolder is given only the view type. It is used there to
        // work out the channel index for the row factory.
        typedPosition = position;
        // With a header, position 0 gives TYPE_HEADER and position 3 gives
        // channels.get(2).showType. Without one, position 3 gives channels.get(3).showType.
        return position < headerCount() ? TYPE_HEADER : channels.get(position - headerCount()).showType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new BookSetHeaderHolder(inflater.inflate(R.layout.holder_book_set_header, parent, false),
                    headerListener);
        }
        Row row = ROWS.get(viewType);
        // An unknown show type gets an empty bare View. onBindViewHolder finds no Row for it
        // either, so it stays blank.
        if (row == null) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }
        return row.factory.create(inflater.inflate(row.layout, parent, false), typedPosition - headerCount());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The header shows the first channel's title, or no title when the list is empty.
        if (holder instanceof BookSetHeaderHolder) {
            ((BookSetHeaderHolder) holder).bind(channels.isEmpty() ? null : channels.get(0));
            return;
        }
        ChannelModule channel = channels.get(position - headerCount());
        // Looked up again by show type, which matches the type the holder was created for.
        Row row = ROWS.get(channel.showType);
        if (row != null) {
            row.binder.bind(this, holder, position - headerCount(), channel);
        }
    }
}
