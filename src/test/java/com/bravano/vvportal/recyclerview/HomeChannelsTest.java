/*
 * Robolectric tests that check how the home screen draws each kind of channel row and where a tap
 * on it leads. Each test first writes a channel with TestBeans.storeHome and only then starts
 * MainActivity through homeRow, because the activity loads the stored channels when it starts.
 * homeRow waits for the first row of the home list, and tap clicks a view and returns the Intent
 * that the click started. page and grid follow such an Intent into BookSetActivity and lay out the
 * grid in its row. View ids come from two R classes: cn.touchv.app.R for the activity-level lists
 * and cn.touchv.aBEhoH1.R for the rest.
 */
package com.bravano.vvportal.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.TestBeans;
import com.bravano.vvportal.TestServer;
import com.bravano.vvportal.activity.BookDetailActivity;
import com.bravano.vvportal.activity.BookSetActivity;
import com.bravano.vvportal.activity.MainActivity;
import com.bravano.vvportal.activity.PackageActivity;
import com.bravano.vvportal.database.access.session.DatabaseManager;
import com.bravano.vvportal.database.access.session.DatabaseSession;
import com.bravano.vvportal.database.content.ContentRepository;
import com.bravano.vvportal.database.helper.core.DbManager;
import com.bravano.vvportal.database.helper.core.SqlDatabase;
import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.ChannelModule;
import com.bravano.vvportal.datasource.bean.ItemGroup;
import com.bravano.vvportal.recyclerview.viewholder.BannerSmallImgCardHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.touchv.aBEhoH1.R;

/**
 * Robolectric supplies the Android framework on the JVM, so activities can be started and views
 * inflated, clicked and laid out inside plain JUnit tests.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeChannelsTest {

    /** Launches the start and returns its first home row once the stored channels are shown. */
    private static View homeRow(MainActivity[] started) throws Exception {
        // setupActivity drives the activity through create, start and resume, which starts the
        // load of the stored channels.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The one-element array acts as an out-parameter: callers need the activity for tap, while
        // the helper itself returns the row view.
        started[0] = main;
        // The home RecyclerView is taken as the first child of the fl_home container rather than
        // looked up by an id.
        RecyclerView list = (RecyclerView) ((ViewGroup) main.findViewById(cn.touchv.app.R.id.fl_home)).getChildAt(0);
        // The channels load asynchronously, so the helper polls until the list has at least one
        // child and fails the test if await gives up.
        assertTrue(TestServer.await(() -> list.getChildCount() > 0));
        return list.getChildAt(0);
    }

    /**
     * view.performClick runs the click listener at once, so the Intent is already recorded when
     * the next line reads it.
     */
    private static Intent tap(MainActivity main, View view) {
        view.performClick();
        // getNextStartedActivity removes the Intent it returns, so two taps in a row each read
        // their own Intent; it returns null when nothing was started.
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * The cast assumes that the id names a TextView; any other view type throws
     * ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void rankListRowShowsGroupBooksAndOpensATappedBook() throws Exception {
        // Show type 1 with one group (id 10) that holds books 1 and 2, so the rank list has
        // exactly one item and its third slot is left empty.
        TestBeans.storeHome(TestBeans.homeChannel(1, 1, 3, TestBeans.group(10, 0, 1, 2)));
        MainActivity[] main = new MainActivity[1];
        View row = homeRow(main);
        RecyclerView ranks = row.findViewById(R.id.rv_banner_rec_rank_list);
        // The nested rank list binds its children only once the main looper has run its pending
        // layout work.
        ShadowLooper.idleMainLooper();
        View rank = ranks.getChildAt(0);

        // The row's title is the first child of its header container.
        assertEquals("Channel 1", ((TextView) ((ViewGroup) row.findViewById(R.id.ctb_banner_rec_rank_list)).getChildAt(0)).getText().toString());
        assertEquals(1, ranks.getAdapter().getItemCount());
        assertEquals("Book 2", text(rank, R.id.tv_rank_list_2_name));
        // With two books the third slot is hidden as INVISIBLE rather than GONE, so it still takes
        // up its space in the layout.
        assertEquals(View.INVISIBLE, rank.findViewById(R.id.group_rank_list_3).getVisibility());
        // Tapping the second slot must open BookDetailActivity for book 2, the book shown in that
        // slot.
        Intent opened = tap(main[0], rank.findViewById(R.id.btn_rank_list_2));
        assertEquals(BookDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra(BookDetailActivity.EXTRA_BOOK_ID, 0));
    }

    @Test
    public void box4RowShowsGroupsTwoARowAndOpensAPackage() throws Exception {
        // Show type 2 with three groups: group 20 has 1 as its second argument and opens
        // PackageActivity below, while groups 21 and 22 have 0 and open as series.
        TestBeans.storeHome(TestBeans.homeChannel(2, 2, 3, TestBeans.group(20, 1, 1), TestBeans.group(21, 0, 2), TestBeans.group(22, 0, 3)));
        MainActivity[] main = new MainActivity[1];
        ViewGroup rows = homeRow(main).findViewById(R.id.container_box_4);

        // Three groups placed two to a row give two rows; the second row holds one group, so its
        // second slot is invisible.
        assertEquals(2, rows.getChildCount());
        assertEquals(View.INVISIBLE, rows.getChildAt(1).findViewById(R.id.iv_banner_box_4_2).getVisibility());
        Intent opened = tap(main[0], rows.getChildAt(0).findViewById(R.id.iv_banner_box_4_1));
        assertEquals(PackageActivity.class.getName(), opened.getComponent().getClassName());
        // tap already consumed the first Intent, so this one belongs to the second slot, series
        // 21.
        opened = tap(main[0], rows.getChildAt(0).findViewById(R.id.iv_banner_box_4_2));
        assertEquals(BookSetActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(21, opened.getIntExtra(BookSetActivity.EXTRA_SERIES_ID, 0));
    }

    @Test
    public void courseImageRowShowsRowLimitRowsAndItsMoreOpensTheChannel() throws Exception {
        // Show type 3 with one group of five books and 2 as the third argument; the row is
        // expected to show two rows only.
        TestBeans.storeHome(TestBeans.homeChannel(3, 3, 2, TestBeans.group(30, 0, 1, 2, 3, 4, 5)));
        MainActivity[] main = new MainActivity[1];
        View row = homeRow(main);
        ViewGroup rows = row.findViewById(R.id.container_course_img);

        assertEquals(2, rows.getChildCount());
        // Books are paired left and right, so the second row shows books 3 and 4, with book 4 on
        // the right, and book 5 is left out.
        assertEquals("Book 4", text(rows.getChildAt(1), R.id.tv_banner_course_img_right_name));
        // The More button is the second child of the header container and must be VISIBLE here,
        // since the group has more books than the row shows.
        View more = ((ViewGroup) row.findViewById(R.id.ctb_banner_course_img)).getChildAt(1);
        assertEquals(View.VISIBLE, more.getVisibility());
        Intent opened = tap(main[0], more);
        assertEquals(BookSetActivity.class.getName(), opened.getComponent().getClassName());
        // More opens the series page for the whole channel, which is passed as EXTRA_CHANNEL_ID 3,
        // the channel's first argument.
        assertEquals(3, opened.getIntExtra(BookSetActivity.EXTRA_CHANNEL_ID, 0));
    }

    @Test
    public void smallCardRowShowsCardsOpensABookAndItsMoreOpensTheChannel() throws Exception {
        // Show type 4 with three books and 2 as the third argument: only two cards are shown, and
        // More leads to channel 4.
        TestBeans.storeHome(TestBeans.homeChannel(4, 4, 2, TestBeans.group(40, 0, 1, 2, 3)));
        MainActivity[] main = new MainActivity[1];
        View row = homeRow(main);
        ViewGroup cards = row.findViewById(R.id.item_container_banner_small_img_card);

        assertEquals(2, cards.getChildCount());
        assertEquals("Book 2", text(cards.getChildAt(1), R.id.tv_name_small_img_card));
        Intent opened = tap(main[0], cards.getChildAt(0));
        assertEquals(1, opened.getIntExtra(BookDetailActivity.EXTRA_BOOK_ID, 0));
        opened = tap(main[0], ((ViewGroup) row.findViewById(R.id.ctb_banner_small_img_card)).getChildAt(1));
        assertEquals(4, opened.getIntExtra(BookSetActivity.EXTRA_CHANNEL_ID, 0));
    }

    @Test
    public void smallCardRowReboundToAChannelWithoutGroupsShowsNoCards() throws Exception {
        // Two channels of show type 4 are bound in turn to one holder; the second (id 6) has an
        // empty group list.
        ChannelModule full = TestBeans.homeChannel(5, 4, 2, TestBeans.group(50, 0, 1, 2));
        TestBeans.storeHome(full);
        View row = homeRow(new MainActivity[1]);
        // The holder wraps the row view that is already shown, so its binds write straight into
        // the views the assertion reads.
        BannerSmallImgCardHolder holder = new BannerSmallImgCardHolder(row);
        ChannelModule empty = TestBeans.channel(6, 4, 1, "", Collections.emptyList());

        holder.bind(0, full);
        // Rebinding to a channel without groups must remove the cards that the first bind added;
        // otherwise the container would keep two children.
        holder.bind(0, empty);

        assertEquals(0, ((ViewGroup) row.findViewById(R.id.item_container_banner_small_img_card)).getChildCount());
    }

    /** Launches the series page that a tap started and returns its list once its row shows. */
    private static RecyclerView page(Intent opened) throws Exception {
        // The activity is built with the tapped Intent itself, so the page reads the same extras
        // the tap set.
        BookSetActivity page = Robolectric.buildActivity(BookSetActivity.class, opened).setup().get();
        RecyclerView list = page.findViewById(cn.touchv.app.R.id.rv_book_set);
        // The page fills asynchronously; two children means its header and its single row have
        // both been added.
        assertTrue(TestServer.await(() -> list.getChildCount() == 2));
        return list;
    }

    /** The books of the book grid shown in the page's row. */
    private static RecyclerView grid(RecyclerView page) {
        // The grid is the nested list inside the page's second child, the row under the header.
        RecyclerView grid = page.getChildAt(1).findViewById(R.id.rv_channel_row);
        // The grid is measured and laid out by hand at a width of 1000 and a height of at most
        // 3000, so it creates the child views that getChildAt and the taps need.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1000, grid.getMeasuredHeight());
        return grid;
    }

    @Test
    public void moreOpensTheChannelsPageWithAllItsBooksUnderItsHeader() throws Exception {
        // Show type 4 with three books and 1 as the third argument; the home row shows fewer books
        // than the group has, so it offers More.
        TestBeans.storeHome(TestBeans.homeChannel(7, 4, 1, TestBeans.group(70, 0, 1, 2, 3)));
        MainActivity[] main = new MainActivity[1];
        View row = homeRow(main);
        RecyclerView list = page(tap(main[0], ((ViewGroup) row.findViewById(R.id.ctb_banner_small_img_card)).getChildAt(1)));

        // The page's first child is a header carrying the channel's title.
        assertEquals("Channel 7", text(list.getChildAt(0), R.id.tv_book_set_title));
        // On the page the same small-card row shows all three books, not the home row's limit.
        assertEquals(3, ((ViewGroup) list.getChildAt(1).findViewById(R.id.item_container_banner_small_img_card))
                .getChildCount());
        // On its own page the row hides More as GONE, since nothing further remains to open.
        assertEquals(View.GONE, ((ViewGroup) list.getChildAt(1).findViewById(R.id.ctb_banner_small_img_card))
                .getChildAt(1).getVisibility());
    }

    @Test
    public void aPlainSeriesTappedInABox4RowOpensAPageOfItsOwnBooks() throws Exception {
        // Series 80 holds books 1 and 2, series 81 holds book 3, and series 82 holds none; with
        // two to a row, series 81 sits in the first row's second slot and series 82 in the second
        // row's first slot.
        TestBeans.storeHome(TestBeans.homeChannel(8, 2, 3, TestBeans.group(80, 0, 1, 2), TestBeans.group(81, 0, 3),
                TestBeans.group(82, 0)));
        MainActivity[] main = new MainActivity[1];
        ViewGroup rows = homeRow(main).findViewById(R.id.container_box_4);

        // The page for series 81 must list only that series' one book, book 3, not the books of
        // the whole channel.
        RecyclerView books = grid(page(tap(main[0], rows.getChildAt(0).findViewById(R.id.iv_banner_box_4_2))));
        assertEquals(1, books.getAdapter().getItemCount());
        assertEquals(3, tap(main[0], books.getChildAt(0)).getIntExtra(BookDetailActivity.EXTRA_BOOK_ID, 0));
        // The page for series 82 lists no books at all.
        assertEquals(0, grid(page(tap(main[0], rows.getChildAt(1).findViewById(R.id.iv_banner_box_4_1))))
                .getAdapter().getItemCount());
    }

    @Test
    public void microRowShowsItsSeriesNames() throws Exception {
        // Show type 8 with package 90 and series 91; the second item shows the series name.
        TestBeans.storeHome(TestBeans.homeChannel(9, 8, 3, TestBeans.group(90, 1, 1), TestBeans.group(91, 0, 2)));
        View row = homeRow(new MainActivity[1]);
        RecyclerView list = row.findViewById(R.id.rv_channel_row);
        // The nested list binds its items only after the main looper runs.
        ShadowLooper.idleMainLooper();

        assertEquals("Series 91", text(list.getChildAt(1), R.id.tv_item_name));
    }

    @Test
    public void courseRowGivesAPricedBookAPortraitCover() throws Exception {
        // Show type 9 with one book; the cover's layout size is set when the item is bound.
        TestBeans.storeHome(TestBeans.homeChannel(10, 9, 3, TestBeans.group(100, 0, 1)));
        View row = homeRow(new MainActivity[1]);
        RecyclerView list = row.findViewById(R.id.rv_channel_row);
        ShadowLooper.idleMainLooper();
        ViewGroup.LayoutParams cover = list.getChildAt(0).findViewById(R.id.iv_item_cover).getLayoutParams();

        // The height must be four thirds of the width in integer arithmetic, for example width 300
        // gives height 400.
        assertEquals(cover.width * 4 / 3, cover.height);
    }

    @Test
    public void sliderRowWithASlideStyleShowsCards() throws Exception {
        ChannelModule channel = TestBeans.homeChannel(11, 6, 3, TestBeans.group(110, 0, 1));
        // slideStyle is set before the channel is stored, since the row reads it when it is bound.
        channel.slideStyle = 1;
        TestBeans.storeHome(channel);
        View row = homeRow(new MainActivity[1]);
        RecyclerView list = row.findViewById(R.id.rv_channel_row);
        ShadowLooper.idleMainLooper();

        // Only the card layout has an intro text view, so finding one proves that cards were used.
        assertTrue(list.getChildAt(0).findViewById(R.id.tv_item_intro) != null);
    }
}
