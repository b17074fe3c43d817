/*
 * Robolectric tests of the book detail screen. One test saves a book with three special-detail
 * items, opens it through MainActivity and builds BookDetailActivity from the intent that call
 * started. It then reads the rows of the media tab's lists after forcing a layout. The other test
 * builds a DetailTabAdapter directly, with null for every bean.
 */
package com.bravano.vvportal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bravano.vvportal.TestBeans;
import com.bravano.vvportal.TestServer;
import com.bravano.vvportal.database.access.session.DatabaseManager;
import com.bravano.vvportal.database.content.ContentRepository;
import com.bravano.vvportal.database.helper.core.DbManager;
import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.evaluate.EvaluateFragment;
import com.bravano.vvportal.multimedia.SpecialDetailMedia.SpecialDetailItem;
import com.bravano.vvportal.pager.DetailTabAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import cn.touchv.app.R;

@RunWith(RobolectricTestRunner.class)
public class BookDetailActivityTest {

    /**
     * Calendar months count from 0, hence month - 1. For example, special(3, 2024, 5) is dated 10
     * May 2024 at the current time of day.
     */
    private static SpecialDetailItem special(int order, int year, int month) {
        SpecialDetailItem item = new SpecialDetailItem();
        item.order = order;
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, 10);
        item.publishTime = calendar.getTimeInMillis();
        return item;
    }

    @Test
    public void storedBookOpensWithThreeTabsAndItsMediaInOrderUnderYearsAndMonths() throws Exception {
        BookItem book = TestBeans.book(21, 4);
        // The items are listed neither by order nor by date. The assertions below expect the
        // titles by order (1, 2, 3) and the filter entries as years, each followed by its months.
        book.specialDetails = Arrays.asList(special(3, 2024, 5), special(1, 2023, 11), special(2, 2024, 2));
        ContentRepository.getInstance().saveBook(DbManager.getInstance().openDatabase(),
                DatabaseManager.getInstance().openSession(), book);
        DatabaseManager.getInstance().closeSession();
        DbManager.getInstance().closeDatabase();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);

        main.openBook(book);
        // Robolectric records the started intent instead of launching it, so the detail activity
        // is built from that intent by hand.
        Intent started = shadowOf(main).getNextStartedActivity();
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, started).setup().get();
        ViewPager pager = detail.findViewById(R.id.vp_book_detail);
        // Runs the main looper for up to ten seconds until the pager has an adapter.
        assertTrue(TestServer.await(() -> pager.getAdapter() != null));

        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Discuss", pager.getAdapter().getPageTitle(2));
        pager.setCurrentItem(1);
        // Lets the pager create the fragment for page 1 before findPage looks for it.
        ShadowLooper.idleMainLooper();
        View media = findPage(detail, 1);
        assertEquals(Arrays.asList("Book 21 1", "Book 21 2", "Book 21 3"),
                texts(media.findViewById(cn.touchv.aBEhoH1.R.id.rv_media_items), cn.touchv.aBEhoH1.R.id.tv_special_detail_title));
        assertEquals(Arrays.asList("2023", "Nov", "2024", "Feb", "May"),
                texts(media.findViewById(cn.touchv.aBEhoH1.R.id.rv_media_filter), 0));
    }

    @Test
    public void discussTabWithoutDetailBeanStillOpens() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Every bean argument is null; the test only checks that position 1 still yields an
        // EvaluateFragment.
        DetailTabAdapter adapter = new DetailTabAdapter(main.getSupportFragmentManager(), false, null, null, null,
                null, null, null, null, true, new String[]{"Detail", "Discuss"});

        assertTrue(adapter.getItem(1) instanceof EvaluateFragment);
    }

    private static View findPage(BookDetailActivity activity, int position) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // FragmentPagerAdapter gives each page a tag ending in ':' and its position, so the
            // page is found by that suffix.
            if (fragment.getTag() != null && fragment.getTag().endsWith(":" + position)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + position);
    }

    /** The texts of a list's rows: of the view with textId in each row, or of the row itself when 0. */
    private static List<String> texts(RecyclerView list, int textId) {
        // A RecyclerView creates rows only once it is measured and laid out. This fixed 1000 by
        // 2000 pixel frame produces rows, and only the rows that fit in it are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            texts.add(((TextView) (textId == 0 ? row : ((ViewGroup) row).findViewById(textId))).getText().toString());
        }
        return texts;
    }
}
