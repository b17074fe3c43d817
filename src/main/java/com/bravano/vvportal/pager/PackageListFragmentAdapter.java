/*
 * Splits a list of books into pages of pageSize and makes a BookDetailPagerFragment for each page,
 * attaching the share listener whenever a page is instantiated. The adapter keeps the caller's
 * list object itself rather than a copy, and it reads both getCount and getItem from that list.
 */
package com.bravano.vvportal.pager;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravano.vvportal.base.BaseFragmentPagerAdapter;
import com.bravano.vvportal.callback.BookActionListener;
import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.fragment.BookDetailPagerFragment;

import java.util.ArrayList;

public class PackageListFragmentAdapter extends BaseFragmentPagerAdapter {

    private ArrayList<BookItem> fragmentBeans;
    /**
     * Divisor in getCount whenever the list is non-empty, so it must be non-zero.
     */
    private final int pageSize;
    private final BookActionListener shareListener;

    public PackageListFragmentAdapter(FragmentManager fm, ArrayList<BookItem> list,
                                      int pageSize, BookActionListener shareListener) {
        super(fm);
        if (list != null) {
            fragmentBeans = list;
        } else {
            fragmentBeans = new ArrayList<>();
        }

        this.pageSize = pageSize;
        this.shareListener = shareListener;
    }

    @Override
    public Fragment getItem(int position) {
        int pageCount = getCount();
        ArrayList<BookItem> list = new ArrayList<>();
        // A single page receives the whole list object, not a new list.
        if (pageCount == 1) {
            list = fragmentBeans;
        } else {
            int index;
            int end;
            // The last page runs to the end of the list, so a partial page never reads past it: 10
            // books with pageSize 4 give 3 pages, and position 2 covers indices 8 and 9.
            if (position == pageCount - 1) {
                index = position * pageSize;
                end = fragmentBeans.size();
            } else {
                index = position * pageSize;
                end = index + pageSize;
            }
            for (; index < end; index++) {
                list.add(fragmentBeans.get(index));
            }
        }
        return BookDetailPagerFragment.newInstance(list);
    }

    @Override
    public int getCount() {
        if (!fragmentBeans.isEmpty()) {
            int size = fragmentBeans.size();
            int remainder = size % pageSize;
            int fullPages = size / pageSize;
            return remainder == 0 ? fullPages : fullPages + 1;
        } else {
            return 0;
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The base class supplies the fragment. The cast holds because getItem only creates
        // BookDetailPagerFragment, and the listener is set again on each instantiation.
        Object fragment = super.instantiateItem(container, position);
        ((BookDetailPagerFragment) fragment).setActionListener(shareListener);
        return fragment;
    }
}
