/*
 * Splits a group's books into fragment pages of six each and makes a PackageFragment for each page
 * from its items and index. The book list is a private copy that replaceData clears and refills,
 * and POSITION_NONE makes the pager recreate its fragments after each replacement.
 */
package com.bravano.vvportal.pager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravano.vvportal.base.BaseFragmentPagerAdapter;
import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.ItemGroup;
import com.bravano.vvportal.fragment.PackageFragment;

import java.util.ArrayList;

public class PackageFragmentAdapter extends BaseFragmentPagerAdapter {
    private ArrayList<BookItem> beans;

    public PackageFragmentAdapter(FragmentManager fm, ItemGroup itemGroup) {
        super(fm);
        // A copy, so replaceData can refill it from the same group.
        beans = itemGroup == null || itemGroup.books == null ? new ArrayList<>() : new ArrayList<>(itemGroup.books);
    }

    @Override
    public Fragment getItem(int position) {
        ArrayList<BookItem> list = new ArrayList<>();
        int totalSize = beans.size();
        int defaultSize = 6;
        // With 14 books at position 2, start is 12 and count is 6; the loop adds indices 12 and 13
        // and breaks at 14, giving a last page of two items.
        int start = position * defaultSize;
        // With fewer than six books, count is the whole size and only page 0 exists.
        int count = totalSize < defaultSize ? totalSize : defaultSize;
        for (int k = 0; k < count; k++) {
            int index = start + k;
            if (index > totalSize - 1) {
                break;
            }
            list.add(beans.get(index));
        }
        return PackageFragment.newInstance(list, position);
    }

    /**
     * itemGroup must not be null. Returns true when the group has no books, after the list has
     * been emptied and the pager notified, so getCount becomes 0.
     */
    public boolean replaceData(ItemGroup itemGroup) {
        beans.clear();
        boolean noData;
        if (itemGroup.books != null && !itemGroup.books.isEmpty()) {
            beans.addAll(itemGroup.books);
            noData = false;
        } else {
            noData = true;
        }
        notifyDataSetChanged();
        return noData;
    }

    @Override
    public int getCount() {
        int size = beans.size();
        if (size == 0) {
            return 0;
        }
        // Must equal defaultSize in getItem so that the page count and the page contents agree.
        int pageSize = 6;
        int remainder = size % pageSize;
        int fullPages = size / pageSize;
        return remainder != 0 ? fullPages + 1 : fullPages;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
