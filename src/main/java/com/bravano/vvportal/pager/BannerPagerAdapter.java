/*
 * Shows a channel module's items as horizontal pages, each page laid out as a grid. setBannerData
 * picks one of three lists by the isFeatured and microlibMode flags fixed at construction
 * (categories, micro-library items or item groups), clears and refills it, then notifies the
 * pager. getCount derives the number of pages from that list and pageSize. instantiateItem
 * inflates a page, takes that page's part of the active list and of the titles, and hands them to
 * a new ChannelListAdapter inside a RecyclerView. Because getItemPosition returns POSITION_NONE,
 * every data change makes the pager rebuild its pages rather than keep the old ones.
 */
package com.bravano.vvportal.pager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import cn.touchv.aBEhoH1.R;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.callback.BookCallback;
import com.bravano.vvportal.callback.CategoryCallback;
import com.bravano.vvportal.callback.ChannelCallback;
import com.bravano.vvportal.datasource.bean.CategoryBean;
import com.bravano.vvportal.datasource.bean.ChannelModule;
import com.bravano.vvportal.datasource.bean.ItemGroup;
import com.bravano.vvportal.decoration.GridSpacingDecoration;
import com.bravano.vvportal.loader.BookCoverLoader;
import com.bravano.vvportal.microlib.model.MicroLibItem;
import com.bravano.vvportal.recyclerview.adapter.ChannelListAdapter;
import com.bravano.vvportal.util.BookTypeFlag;

import java.util.ArrayList;

public class BannerPagerAdapter extends PagerAdapter {
    /**
     * Passed whole to every page's ChannelListAdapter, alongside the per-page lists.
     */
    private ChannelModule bannerData;
    private int maxCount;
    private int pageSize;
    private final LayoutInflater inflater;
    private final BookCallback itemListener;
    private final CategoryCallback categoryCallback;
    private final ChannelCallback channelCallback;
    private final ArrayList<ItemGroup> bannerList;
    private final ArrayList<MicroLibItem> microlibList;
    private final ArrayList<CategoryBean> featuredList;
    /**
     * Sliced with the same position and pageSize as the active item list in instantiateItem.
     */
    private ArrayList<String> titleList;
    private final int gridSpan;
    private final boolean isNormalSize;
    private final boolean isFeatured;
    private final boolean microlibMode;
    private final int dividerSpacing;
    private final BookCoverLoader coverLoader;

    public BannerPagerAdapter(Context context, int span, BookCallback itemListener, CategoryCallback categoryCallback,
                              ChannelCallback channelCallback, boolean isNormalSize, boolean isFeatured,
                              int dividerSpacing, BookCoverLoader coverLoader, int maxCount, boolean microlibMode) {
        this.microlibMode = microlibMode;
        this.maxCount = maxCount;
        this.dividerSpacing = dividerSpacing;
        this.inflater = LayoutInflater.from(context);
        this.gridSpan = span;
        // Starts at 1 so getCount can run before setBannerData without dividing by zero.
        this.pageSize = 1;
        this.bannerList = new ArrayList<>();
        this.microlibList = new ArrayList<>();
        this.titleList = new ArrayList<>();
        this.featuredList = new ArrayList<>();
        this.itemListener = itemListener;
        this.categoryCallback = categoryCallback;
        this.channelCallback = channelCallback;
        this.isNormalSize = isNormalSize;
        this.isFeatured = isFeatured;
        this.coverLoader = coverLoader;
    }

    /**
     * pageSize must be at least 1, because getCount divides by it. The lists are cleared before
     * refilling, so repeated calls replace the data rather than append to it. With null data the
     * lists keep their previous contents, and only pageSize and bannerData change.
     */
    public void setBannerData(ChannelModule data, int pageSize) {
        this.pageSize = pageSize;
        this.bannerData = data;
        if (data != null) {
            bannerList.clear();
            microlibList.clear();
            titleList.clear();
            featuredList.clear();

            // Featured mode fills only the category list and loads no titles; the other two modes
            // fill exactly one of the micro-library or group lists and also load the titles.
            if (isFeatured) {
                if (data.categoryList != null && !data.categoryList.isEmpty()) {
                    featuredList.addAll(data.categoryList);
                }
            } else {
                if (microlibMode) {
                    if (data.microLibItems != null && !data.microLibItems.isEmpty()) {
                        microlibList.addAll(data.microLibItems);
                    }
                } else {
                    if (data.groups != null && !data.groups.isEmpty()) {
                        bannerList.addAll(data.groups);
                    }
                }

                if (data.titles != null && !data.titles.isEmpty()) {
                    titleList.addAll(data.titles);
                }
            }
        }
        // Called even for null data, so a new pageSize still repaginates the lists kept from
        // before.
        this.notifyDataSetChanged();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the page view that instantiateItem returned, so the cast holds.
        container.removeView((View) object);
    }

    /**
     * Rounds up: 7 items with pageSize 3 give 2 full pages plus 1 partial page, 3 in all. An empty
     * list gives 0.
     */
    @Override
    public int getCount() {
        int size = getListSize();
        int remainder = size % pageSize;
        int count = size / pageSize;

        return remainder == 0 ? count : count + 1;
    }

    /**
     * Uses the same flag order as setBannerData and instantiateItem: isFeatured is checked before
     * microlibMode.
     */
    private int getListSize() {
        if (isFeatured)
            return featuredList.size();
        else if(microlibMode)
            return microlibList.size();
        else
            return bannerList.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE marks every existing page as stale, so after notifyDataSetChanged the
        // ViewPager destroys and re-instantiates them with the new data.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View normalBannerPage = inflater.inflate(R.layout.layout_normal_banner, container, false);
        // Exactly one of featured, items and lib becomes non-null for the active mode, and titles
        // stays null in featured mode; ChannelListAdapter receives all four, nulls included.
        ArrayList<CategoryBean> featured = null;
        ArrayList<ItemGroup> items = null;
        ArrayList<MicroLibItem> lib = null;
        ArrayList<String> titles = null;
        if (isFeatured) {
            featured = BookTypeFlag.getPageItems(position, pageSize, featuredList);
        } else {
            if (microlibMode) {
                lib = BookTypeFlag.getPageItems(position, pageSize, microlibList);
            } else {
                items = BookTypeFlag.getPageItems(position, pageSize, bannerList);
            }
            titles = BookTypeFlag.getPageItems(position, pageSize, titleList);
        }

        bindBannerGrid(normalBannerPage, items, titles, featured, lib);
        // The page view is both added to the container and returned as the key object, which
        // isViewFromObject compares by identity.
        container.addView(normalBannerPage);
        return normalBannerPage;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    private void bindBannerGrid(View view, ArrayList<ItemGroup> banner, ArrayList<String> titles, ArrayList<CategoryBean> featured, ArrayList<MicroLibItem> lib) {
        RecyclerView recyclerView = view.findViewById(R.id.rv_banner_normal_small);
        // A new layout manager, adapter and decoration are made for each page, so pages share no
        // RecyclerView state. The decoration goes onto a freshly inflated RecyclerView, so it is
        // never added twice.
        GridLayoutManager layoutManager = new GridLayoutManager(BaseApplication.instance, gridSpan);

        ChannelListAdapter channelListAdapter = new ChannelListAdapter(BaseApplication.instance, bannerData, banner, titles, featured, lib, microlibMode, itemListener, categoryCallback,
                channelCallback, isNormalSize, isFeatured, coverLoader, maxCount);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(channelListAdapter);
        recyclerView.setFocusable(false);

        // The divider size follows the same isNormalSize flag that is given to the adapter.
        int sizeRes = isNormalSize ? R.dimen.banner_normal_divider : R.dimen.banner_small_divider;
        GridSpacingDecoration decoration = new GridSpacingDecoration(BaseApplication.instance, sizeRes, 0, -1, dividerSpacing);
        recyclerView.addItemDecoration(decoration);
    }
}
