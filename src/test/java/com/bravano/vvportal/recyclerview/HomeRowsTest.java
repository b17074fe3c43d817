/*
 * Robolectric tests for more home row kinds, each shown by handing a single channel straight to
 * the home adapter instead of storing it. start launches MainActivity once before every test and
 * waits until the home has loaded and shown its empty store, so no late load can replace the row a
 * test sets. showRow then replaces the home list with the channel and idles the looper, item lays
 * out the row's nested list so its children exist, and tap returns the Intent that a click
 * started. The last test checks CourseItemAdapter on its own.
 */
package com.bravano.vvportal.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.TestBeans;
import com.bravano.vvportal.TestServer;
import com.bravano.vvportal.activity.BookDetailActivity;
import com.bravano.vvportal.activity.BookSetActivity;
import com.bravano.vvportal.activity.MainActivity;
import com.bravano.vvportal.activity.PackageActivity;
import com.bravano.vvportal.browser.PureWebActivity;
import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.ChannelModule;
import com.bravano.vvportal.datasource.bean.ItemGroup;
import com.bravano.vvportal.datasource.bean.NewsItem;
import com.bravano.vvportal.recyclerview.adapter.BookListAdapter2;
import com.bravano.vvportal.recyclerview.adapter.CourseItemAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ThreadPoolExecutor;

import cn.touchv.aBEhoH1.R;

@RunWith(RobolectricTestRunner.class)
public class HomeRowsTest {
    /**
     * Set anew before each test; showRow and tap both read it.
     */
    private MainActivity main;

    @Before
    public void start() throws Exception {
        main = Robolectric.setupActivity(MainActivity.class);
        // The home's own load of the (empty) store is done and shown before a test shows its row.
        ThreadPoolExecutor executor = (ThreadPoolExecutor) BaseApplication.instance.executor;
        // Equal completed and submitted counts mean that every task on the app executor has
        // finished, including the home's initial load.
        TestServer.await(() -> executor.getCompletedTaskCount() == executor.getTaskCount());
        // Idling the main looper delivers the load's result to the list before the test replaces
        // it.
        ShadowLooper.idleMainLooper();
    }

    /** Shows the channel as the home's only row and returns the row's view. */
    private View showRow(ChannelModule channel) {
        // The home list is found as the first child of fl_home; replacing its contents with one
        // channel makes that channel row 0.
        RecyclerView home = (RecyclerView) ((ViewGroup) main.findViewById(cn.touchv.app.R.id.fl_home)).getChildAt(0);
        ((BookListAdapter2) home.getAdapter()).replaceBooks(Collections.singletonList(channel), true);
        // The adapter's update reaches the views only after the main looper has run.
        ShadowLooper.idleMainLooper();
        return home.getChildAt(0);
    }

    private static View item(View row, int position) {
        RecyclerView list = row.findViewById(R.id.rv_channel_row);
        // The nested list is measured and laid out by hand at width 1000 and a height of at most
        // 3000, so it creates children to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        return list.getChildAt(position);
    }

    private static String name(View item) {
        // Some items are a TextView themselves, while others hold the name in tv_item_name, so
        // both shapes are accepted.
        return ((TextView) (item instanceof TextView ? item : item.findViewById(R.id.tv_item_name))).getText().toString();
    }

    private Intent tap(View view) {
        view.performClick();
        // getNextStartedActivity consumes the Intent, so each tap sees only the activity that it
        // started.
        return shadowOf(main).getNextStartedActivity();
    }

    private static ChannelModule channel(int showType, ItemGroup... groups) {
        // Every channel here has id 1 and 3 as its third argument; only the show type and the
        // groups vary.
        return TestBeans.homeChannel(1, showType, 3, groups);
    }

    @Test
    public void gridPagerRowPagesSevenSeriesThreeAPageAndOpensATappedSeries() {
        // Seven series with ids 10 to 16, each holding one book numbered i + 1.
        ItemGroup[] groups = new ItemGroup[7];
        for (int i = 0; i < 7; i++) {
            groups[i] = TestBeans.group(10 + i, 0, i + 1);
        }
        View row = showRow(channel(5, groups));
        ViewPager pager = row.findViewById(R.id.vp_channel_row);

        // Seven series at three per page need three pages: 3 + 3 + 1.
        assertEquals(3, pager.getAdapter().getCount());
        RecyclerView page = pager.getChildAt(0).findViewById(R.id.rv_banner_normal_small);
        // The second item on the first page is the second series, id 11.
        assertEquals("Series 11", name(page.getChildAt(1)));
        Intent opened = tap(page.getChildAt(1));
        assertEquals(BookSetActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(11, opened.getIntExtra(BookSetActivity.EXTRA_SERIES_ID, 0));
    }

    @Test
    public void sliderRowShowsTheBooksAndOpensATappedOne() {
        View row = showRow(channel(6, TestBeans.group(10, 0, 1, 2)));

        assertEquals("Book 2", name(item(row, 1)));
        assertEquals(2, tap(item(row, 1)).getIntExtra(BookDetailActivity.EXTRA_BOOK_ID, 0));
    }

    @Test
    public void newsRowShowsTheNewsTitlesAndOpensATappedPage() {
        // The news item's url is set after it is built and must come back unchanged as the web
        // page's extra.
        NewsItem news = TestBeans.news(5, 10, 0);
        news.url = "http://127.0.0.1/news/5.html";
        // The news row takes its entries from the series' news list, not from its (empty) book
        // list.
        View row = showRow(channel(7, TestBeans.series(10, 2, "", Collections.emptyList(),
                Collections.singletonList(news))));

        assertEquals("News 5", name(item(row, 0)));
        // A news item opens PureWebActivity rather than a book page.
        Intent opened = tap(item(row, 0));
        assertEquals(PureWebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(news.url, opened.getStringExtra(PureWebActivity.EXTRA_URL));
    }

    @Test
    public void microRowOpensATappedPackage() {
        // The first group (second argument 1) is a package, so tapping the first item opens
        // PackageActivity.
        View row = showRow(channel(8, TestBeans.group(10, 1, 1), TestBeans.group(11, 0, 2)));

        assertEquals(PackageActivity.class.getName(), tap(item(row, 0)).getComponent().getClassName());
    }

    @Test
    public void courseRowShowsCoursesAndBooksAndOpensATappedCourse() {
        ItemGroup group = TestBeans.group(10, 0, 1, 2);
        // Giving the first book type 10 and an intro makes it a course whose card shows that
        // intro, while book 2 keeps the plain layout with its name.
        group.books.get(0).bookType = 10;
        group.books.get(0).intro = "A course";
        View row = showRow(channel(9, group));

        assertEquals("A course", ((TextView) item(row, 0).findViewById(R.id.tv_item_intro)).getText().toString());
        assertEquals("Book 2", name(item(row, 1)));
        assertEquals(1, tap(item(row, 0)).getIntExtra(BookDetailActivity.EXTRA_BOOK_ID, 0));
    }

    @Test
    public void bookGridRowShowsTheBooksAndOpensATappedOne() {
        View row = showRow(channel(10, TestBeans.group(10, 0, 1, 2, 3)));

        // A book grid shows every book of the group, three here.
        assertEquals(3, ((RecyclerView) row.findViewById(R.id.rv_channel_row)).getAdapter().getItemCount());
        assertEquals(3, tap(item(row, 2)).getIntExtra(BookDetailActivity.EXTRA_BOOK_ID, 0));
    }

    @Test
    public void categoryRowListsEachCategorysChildrenAndATappedOneOpensTheChannel() {
        // A category row takes its content from categoryList, so the channel has no groups.
        ChannelModule channel = channel(11);
        // One category, Tales, with two children, Short (id 11) and Long (id 12).
        channel.categoryList = Collections.singletonList(TestBeans.category(1, "Tales", 0,
                TestBeans.categoryChild(11, "Short", 0), TestBeans.categoryChild(12, "Long", 1)));
        View row = showRow(channel);
        ViewPager pager = row.findViewById(R.id.vp_channel_row);
        // The category sits on the pager's first page; its children are listed in a nested list
        // inside it.
        View category = ((RecyclerView) pager.getChildAt(0).findViewById(R.id.rv_banner_normal_small)).getChildAt(0);
        RecyclerView children = category.findViewById(R.id.rv_category_children);

        assertEquals("Tales", name(category));
        assertEquals("Long", name(children.getChildAt(1)));
        assertEquals(BookSetActivity.class.getName(), tap(children.getChildAt(1)).getComponent().getClassName());
    }

    @Test
    public void courseListGivenItsOwnItemsKeepsThem() {
        ArrayList<BookItem> books = new ArrayList<>(Arrays.asList(TestBeans.book(1, 1), TestBeans.book(2, 1)));
        CourseItemAdapter adapter = new CourseItemAdapter(main, books, null, 0, main);

        // Passing the adapter its own item list must keep both items rather than clearing them.
        adapter.setItems(adapter.getItems());

        assertEquals(2, adapter.getItemCount());
    }

}
