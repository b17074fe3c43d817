package com.bravano.vvportal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bravano.vvportal.callback.BookCallback;
import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.pager.PackageContentPagerAdapter;

import java.util.ArrayList;

import cn.touchv.aBEhoH1.R;

/**
 * One page of a package: its books (up to six) in a grid of three columns. The host activity is
 * told of a tapped book.
 */
public class PackageFragment extends Fragment {
    /**
     * A page shows at most PAGE_SIZE books with SPAN_COUNT per row, so six books make two rows of
     * three.
     */
    private static final int PAGE_SIZE = 6;
    private static final int SPAN_COUNT = 3;

    public static PackageFragment newInstance(ArrayList<BookItem> books, int position) {
        PackageFragment fragment = new PackageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", books);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a ViewPager, and the host activity must be a BookCallback, or
        // the casts here throw.
        ViewPager pager = (ViewPager) inflater.inflate(R.layout.fragment_package, container, false);
        // This is the list from newInstance. The cast is unchecked because the Bundle keeps it
        // only as Serializable.
        ArrayList<BookItem> books = (ArrayList<BookItem>) requireArguments().getSerializable("data");
        // The grid pager is hosted here: the page has the activity and the grid sizes it asks for.
        pager.setAdapter(new PackageContentPagerAdapter(requireActivity(), PAGE_SIZE, SPAN_COUNT, books,
                getResources().getDimension(R.dimen.package_book_width),
                getResources().getDimension(R.dimen.package_book_height), (BookCallback) requireActivity()));
        return pager;
    }
}
