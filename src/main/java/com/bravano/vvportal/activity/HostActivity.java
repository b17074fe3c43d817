package com.bravano.vvportal.activity;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.ItemGroup;
import com.bravano.vvportal.util.PromoKindUtils;

/**
 * Base of the screens that host the app's fragments; every tap that opens a book or a series goes
 * through it.
 */
public class HostActivity extends FragmentActivity {

    /** Opens the book's detail screen. */
    public void openBook(BookItem book) {
        startActivity(new Intent(this, BookDetailActivity.class).putExtra(BookDetailActivity.EXTRA_BOOK_ID, book.id));
    }

    /** Opens the package screen of a package (special) series. */
    public void openSeries(ItemGroup series) {
        if (PromoKindUtils.isSpecialSeries(series.seriesType)) {
            startActivity(new Intent(this, PackageActivity.class).putExtra(PackageActivity.EXTRA_SERIES, series));
        }
    }
}
