/*
 * Pages a package's books into a ViewPager, pageSize books per page, with each page shown as a
 * grid of spanCount columns through a PackageBookAdapter. The book list starts from the
 * constructor's list and is replaced wholesale by setPackageBean, which also records the package
 * that is passed to every page adapter. Pages are rebuilt after each change because
 * getItemPosition returns POSITION_NONE.
 */
package com.bravano.vvportal.pager;

import android.app.Activity;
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
import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.ItemGroup;
import com.bravano.vvportal.recyclerview.adapter.PackageBookAdapter;
import com.bravano.vvportal.util.BookTypeFlag;

import java.util.ArrayList;

public class PackageContentPagerAdapter extends PagerAdapter {
    private final ArrayList<BookItem> contentList;
    private final LayoutInflater inflater;
    private final Activity activity;
    /**
     * Divisor in getCount, so it must be non-zero.
     */
    private final int pageSize;
    private final int spanCount;
    /**
     * Null until setPackageBean is first called, so pages built from the constructor's list pass
     * null to PackageBookAdapter.
     */
    private ItemGroup currentBean;
    private final BookCallback itemListener;
    private final float cardWidth;
    private final float cardHeight;

    public PackageContentPagerAdapter(Activity activity, int pageSize, int spanCount, ArrayList<BookItem> list, float cardWidth, float cardHeight, BookCallback itemListener) {
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.cardWidth = cardWidth;
        this.cardHeight = cardHeight;
        this.spanCount = spanCount;
        this.pageSize = pageSize;
        this.itemListener = itemListener;
        // A copy, so setPackageBean can refill it from the package's own list.
        if (list == null) {
            contentList = new ArrayList<>();
        } else {
            contentList = new ArrayList<>(list);
        }
    }

    /**
     * packageBean itself must not be null, since its books field is read; a null or empty books
     * list leaves the list empty, and getCount then returns 0.
     */
    public void setPackageBean(ItemGroup packageBean) {
        contentList.clear();
        this.currentBean = packageBean;
        if (packageBean.books != null && !packageBean.books.isEmpty())  {
            contentList.addAll(packageBean.books);
        }
        // Makes the pager rebuild its pages, so existing pages also pick up the new currentBean.
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        int size = contentList.size();
        int remainder = size % pageSize;
        int count = size / pageSize;

        // Rounds up: 13 books with pageSize 6 give 2 full pages and 1 partial page, 3 in all.
        return remainder == 0 ? count : count + 1;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View contentPage = inflater.inflate(R.layout.layout_package_content_page, container, false);
        // Takes this page's items with BookTypeFlag.getPageItems, the same helper
        // BannerPagerAdapter uses.
        ArrayList<BookItem> list = BookTypeFlag.getPageItems(position, pageSize, contentList);
        bindContentGrid(contentPage, list);

        container.addView(contentPage);
        // Returning the page view itself lets isViewFromObject match by identity and lets
        // destroyItem cast it back to View.
        return contentPage;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    private void bindContentGrid(View view, ArrayList<BookItem> list) {
        RecyclerView recyclerView = view.findViewById(R.id.rv_package_content);
        GridLayoutManager layoutManager = new GridLayoutManager(BaseApplication.instance, spanCount);

        // Card size and listener go unchanged to each page's adapter, so every page lays out its
        // cards the same way.
        PackageBookAdapter itemAdapter = new PackageBookAdapter(activity, list, cardWidth, cardHeight, currentBean, itemListener);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(itemAdapter);
        recyclerView.setFocusable(false);
    }
}
