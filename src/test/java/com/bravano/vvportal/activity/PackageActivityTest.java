/*
 * Tests the package-series screen and its parts. openSeries on the main activity fires an intent,
 * which is replayed into PackageActivity to check its title and pager sizes. A book strip fragment
 * is hosted in a bare FragmentActivity to check its slots and its tap listener. The pager adapter
 * is checked when it is handed its own group again.
 */
package com.bravano.vvportal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.bravano.vvportal.TestBeans;
import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.ItemGroup;
import com.bravano.vvportal.fragment.BookDetailPagerFragment;
import com.bravano.vvportal.pager.PackageFragmentAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;

import cn.touchv.app.R;

@RunWith(RobolectricTestRunner.class)
public class PackageActivityTest {

    /**
     * Builds series 5 whose books have ids 1 to bookCount in order, so the ids line up with the
     * Book N titles the tests read; a count of 0 gives an empty book list.
     */
    private static ItemGroup packageOf(int bookCount) {
        ArrayList<BookItem> books = new ArrayList<>();
        for (int i = 1; i <= bookCount; i++) {
            books.add(TestBeans.book(i, 1));
        }
        return TestBeans.series(5, 1, "", books, Collections.emptyList());
    }

    @Test
    public void packageSeriesOfSevenBooksOpensWithTwoPages() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);

        main.openSeries(packageOf(7));
        // getNextStartedActivity returns the intent openSeries fired, and building PackageActivity
        // from it hands the screen the same extras it gets in the app.
        Intent started = shadowOf(main).getNextStartedActivity();
        PackageActivity activity = Robolectric.buildActivity(PackageActivity.class, started).setup().get();

        // "Series 5" follows from the id that packageOf passes to TestBeans.series.
        assertEquals("Series 5", ((TextView) activity.findViewById(R.id.tv_package_title)).getText().toString());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.vp_package_books)).getAdapter().getCount());
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.vp_package_strip)).getAdapter().getCount());
    }

    @Test
    public void bookStripShowsItsBooksAndATapReachesTheListener() {
        ArrayList<BookItem> clicked = new ArrayList<>();
        BookDetailPagerFragment strip = showStrip(packageOf(2).books, clicked);
        View root = strip.getView();

        assertEquals("Book 2", ((TextView) root.findViewById(cn.touchv.aBEhoH1.R.id.book_detail_pager_book2)
                .findViewById(cn.touchv.aBEhoH1.R.id.tv_book_detail_pager)).getText().toString());
        // Only two books fill the strip, so the third slot is hidden as INVISIBLE rather than
        // removed as GONE.
        assertEquals(View.INVISIBLE, root.findViewById(cn.touchv.aBEhoH1.R.id.book_detail_pager_book3).getVisibility());
        root.findViewById(cn.touchv.aBEhoH1.R.id.book_detail_pager_book2).performClick();
        // The listener receives the BookItem behind the tapped slot, so the one recorded tap
        // carries id 2.
        assertEquals(2, clicked.get(0).id);
    }

    @Test
    public void stripOfMoreThanFiveBooksShowsTheFirstOnes() {
        BookDetailPagerFragment strip = showStrip(packageOf(7).books, new ArrayList<>());

        // findViewById returns the first matching view in the tree, here the first slot's label,
        // which shows Book 1 although seven books were given.
        assertEquals("Book 1", ((TextView) strip.getView().findViewById(cn.touchv.aBEhoH1.R.id.tv_book_detail_pager))
                .getText().toString());
    }

    @Test
    public void replaceDataWithTheGroupsOwnListKeepsItsBooks() {
        ItemGroup group = packageOf(7);
        PackageFragmentAdapter adapter = new PackageFragmentAdapter(
                Robolectric.setupActivity(FragmentActivity.class).getSupportFragmentManager(), group);

        // The group's own list is passed back in; the call returns false and must leave that list
        // at 7 books and the adapter at 2 pages.
        assertFalse(adapter.replaceData(group));
        assertEquals(2, adapter.getCount());
        assertEquals(7, group.books.size());
    }

    private static BookDetailPagerFragment showStrip(ArrayList<BookItem> books, ArrayList<BookItem> clicked) {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        BookDetailPagerFragment strip = BookDetailPagerFragment.newInstance(books);
        strip.setActionListener(clicked::add);
        // commitNow attaches the fragment at once, and idling the main looper runs posted work, so
        // getView is built and filled when the strip is returned.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, strip).commitNow();
        ShadowLooper.idleMainLooper();
        return strip;
    }
}
