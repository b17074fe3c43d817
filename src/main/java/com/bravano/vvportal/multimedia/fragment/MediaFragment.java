/*
 * Fills a media tab: the provider's items go into a vertical list, and, when asked, a horizontal
 * strip of year and month rows is built from the items the list adapter holds. newInstance puts
 * its values straight into fields, not arguments, so they exist only on the instance it returns.
 */
package com.bravano.vvportal.multimedia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.callback.CommentListener;
import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.SpecialFilterItem;
import com.bravano.vvportal.multimedia.SpecialDetailMedia.MediaProvider;
import com.bravano.vvportal.multimedia.SpecialDetailMedia.SpecialDetailItem;
import com.bravano.vvportal.recyclerview.adapter.SpecialDetailAdapter;
import com.bravano.vvportal.recyclerview.adapter.SpecialFilterAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import cn.touchv.aBEhoH1.R;

/**
 * The media tab of a detail page: the book's media items in order, under the years and months
 * they were published in.
 */
public class MediaFragment extends Fragment {
    private MediaProvider provider;
    private BookItem book;
    private boolean showFilter;
    private boolean descending;
    private CommentListener commentListener;

    public static MediaFragment newInstance(MediaProvider provider, BookItem book, int checkedIndex,
                                            boolean showFilter, boolean descending) {
        MediaFragment fragment = new MediaFragment();
        fragment.provider = provider;
        fragment.book = book;
        fragment.showFilter = showFilter;
        fragment.descending = descending;
        return fragment;
    }

    public void setCommentListener(CommentListener commentListener) {
        this.commentListener = commentListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media, container, false);
        List<SpecialDetailItem> items = provider.getMediaItems();
        SpecialDetailAdapter itemAdapter = new SpecialDetailAdapter(requireContext());
        RecyclerView itemList = view.findViewById(R.id.rv_media_items);
        itemList.setLayoutManager(new LinearLayoutManager(requireContext()));
        itemList.setAdapter(itemAdapter);
        itemAdapter.setData(items, book, descending);
        RecyclerView filterList = view.findViewById(R.id.rv_media_filter);
        if (showFilter) {
            SpecialFilterAdapter filterAdapter = new SpecialFilterAdapter(requireContext());
            filterList.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
            filterList.setAdapter(filterAdapter);
            // The filter is built from the items read back from the adapter after setData, so it
            // follows the order the list shows.
            filterAdapter.setFilterItems(buildFilter(itemAdapter.getItems()));
        } else {
            filterList.setVisibility(View.GONE);
        }
        return view;
    }

    /** A year row before the months of that year, each month once, in the order of the items. */
    static List<SpecialFilterItem> buildFilter(List<SpecialDetailItem> items) {
        List<SpecialFilterItem> filter = new ArrayList<>();
        // -1 matches no real year or month, so the first item always opens a year row and a month
        // row; an empty list gives an empty filter.
        int lastYear = -1;
        int lastMonth = -1;
        // One Calendar in the device's default time zone is reused for every item, so years and
        // months are local ones.
        Calendar calendar = Calendar.getInstance();
        for (SpecialDetailItem item : items) {
            calendar.setTimeInMillis(item.publishTime);
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so +1 gives 1 to 12.
            int month = calendar.get(Calendar.MONTH) + 1;
            if (year != lastYear) {
                filter.add(filterItem(1, year, 0));
                // Resetting lastMonth gives the same month in a new year its own row: months 5, 5,
                // 7 of one year then 7 of the next give year, 5, 7, year, 7.
                lastMonth = -1;
            }
            // A month is compared only with the item before it, so months 5, 7, 5 in one year give
            // three month rows.
            if (month != lastMonth) {
                filter.add(filterItem(2, year, month));
            }
            lastYear = year;
            lastMonth = month;
        }
        return filter;
    }

    /**
     * viewType 1 is a year row, with month 0; viewType 2 is a month row that carries its year too.
     */
    private static SpecialFilterItem filterItem(int viewType, int year, int month) {
        SpecialFilterItem item = new SpecialFilterItem();
        item.viewType = viewType;
        item.year = year;
        item.month = month;
        return item;
    }
}
