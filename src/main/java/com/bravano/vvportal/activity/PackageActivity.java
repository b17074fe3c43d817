package com.bravano.vvportal.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bravano.vvportal.callback.BookActionListener;
import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.ItemGroup;
import com.bravano.vvportal.device.DeviceInfo;
import com.bravano.vvportal.pager.PackageFragmentAdapter;
import com.bravano.vvportal.pager.PackageListFragmentAdapter;

import cn.touchv.app.R;

/**
 * A package series: its books in grid pages of six, and below them a strip of book cards to swipe.
 */
public class PackageActivity extends HostActivity implements BookActionListener {
    public static final String EXTRA_SERIES = "series";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package);
        // The series comes whole in the intent, as HostActivity.openSeries puts it.
        ItemGroup series = (ItemGroup) getIntent().getSerializableExtra(EXTRA_SERIES);
        ((TextView) findViewById(R.id.tv_package_title)).setText(series.name);
        ViewPager pages = findViewById(R.id.vp_package_books);
        pages.setAdapter(new PackageFragmentAdapter(getSupportFragmentManager(), series));
        // The strip pager is hosted here: the screen has the fragment manager and the book listener it asks for.
        ViewPager strip = findViewById(R.id.vp_package_strip);
        // Tablets get 5 cards, other devices 3.
        strip.setAdapter(new PackageListFragmentAdapter(getSupportFragmentManager(), series.books,
                DeviceInfo.isTablet() ? 5 : 3, this));
    }

    @Override
    public void onBookClick(BookItem book) {
        openBook(book);
    }
}
