package com.bravano.vvportal.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.browser.PureWebActivity;
import com.bravano.vvportal.callback.BannerCallback;
import com.bravano.vvportal.callback.BookCallback;
import com.bravano.vvportal.callback.CategoryCallback;
import com.bravano.vvportal.callback.ChannelCallback;
import com.bravano.vvportal.callback.NewsCallback;
import com.bravano.vvportal.database.content.ContentRepository;
import com.bravano.vvportal.database.helper.core.DbManager;
import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.CategoryBean;
import com.bravano.vvportal.datasource.bean.ChannelModule;
import com.bravano.vvportal.datasource.bean.ItemGroup;
import com.bravano.vvportal.datasource.bean.NewsItem;
import com.bravano.vvportal.event.ChannelOpenEvent;
import com.bravano.vvportal.reader.core.LoadBookTask;
import com.bravano.vvportal.reader.core.state.BookState;
import com.bravano.vvportal.event.FlaggedSectionHolder;
import com.bravano.vvportal.event.NestedCourseHolder;
import com.bravano.vvportal.event.OrgIndexHolder;
import com.bravano.vvportal.util.AppSettings;
import com.bravano.vvportal.util.PromoKindUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import cn.touchv.app.R;
import standin.signin.SignInActivity;

/**
 * Base of the screens that host the app's fragments; every tap that opens a book, a series or a
 * channel goes through it, from the callbacks of the channel rows and the events they post while
 * the screen is started.
 */
public class HostActivity extends FragmentActivity
        implements BookCallback, ChannelCallback, CategoryCallback, NewsCallback, BannerCallback {

    @Override
    protected void onStart() {
        super.onStart();
        // The reader registers itself for its whole life, so it may be registered already.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        // Events are handled only between onStart and onStop.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /** Opens the book's detail screen. */
    public void openBook(BookItem book) {
        // Only the id travels; the detail screen reloads the book from the database.
        startActivity(new Intent(this, BookDetailActivity.class).putExtra(BookDetailActivity.EXTRA_BOOK_ID, book.id));
    }

    /** Opens the reader on a downloaded book, at its first page, turned and oriented as the book says. */
    public void openReader(BookItem book) {
        BookState state = new BookState();
        state.book = book;
        state.bookId = book.id;
        // The layout is read from the book before the reader starts. The state goes to the reader
        // in a static field, not in the intent.
        LoadBookTask.readLayout(state);
        BookActivity.preloadedBookState = state;
        startActivity(new Intent(this, BookActivity.class));
    }

    /** Opens the package screen of a package (special) series. */
    public void openSeries(ItemGroup series) {
        // A series that is not special opens nothing here. onSeriesTapped sends those to the
        // channel page instead.
        if (PromoKindUtils.isSpecialSeries(series.seriesType)) {
            startActivity(new Intent(this, PackageActivity.class).putExtra(PackageActivity.EXTRA_SERIES, series));
        }
    }

    /** Opens a channel's series page, with only the given series of it when seriesId is not 0. */
    public void openChannel(ChannelModule channel, int seriesId) {
        // The page reloads the channels of that location and picks this channel by id.
        startActivity(new Intent(this, BookSetActivity.class)
                .putExtra(BookSetActivity.EXTRA_LOCATION, channel.location)
                .putExtra(BookSetActivity.EXTRA_CHANNEL_ID, channel.id)
                .putExtra(BookSetActivity.EXTRA_SERIES_ID, seriesId));
    }

    @Override
    public void onBookSelected(BookItem book) {
        openBook(book);
    }

    @Override
    public void onBannerClick(BookItem book) {
        openBook(book);
    }

    @Override
    public void onSeriesSelected(ItemGroup series, ChannelModule channel) {
        // Takes the same path as a tapped-series event: a special series opens the package screen,
        // any other the channel page with only that series.
        onSeriesTapped(new OrgIndexHolder(series, 0, channel));
    }

    @Override
    public void onChannelClick(ChannelModule channel) {
        openChannel(channel, 0);
    }

    /** A category has no books of its own: it opens its channel's page. */
    @Override
    public void onCategoryClick(CategoryBean category, ChannelModule channel) {
        openChannel(channel, 0);
    }

    @Override
    public void onNewsClick(NewsItem news) {
        startActivity(new Intent(this, PureWebActivity.class).putExtra(PureWebActivity.EXTRA_URL, news.url));
    }

    /** Puts the book on the member's shelf, whose downloads fetch it. */
    @Override
    public void onDownloadClick(BookItem book) {
        BaseApplication.instance.executor.execute(() -> {
            // Runs on a worker thread. A signed-out member has id 0.
            ContentRepository.getInstance().addShelfItem(DbManager.getInstance().openDatabase(),
                    BaseApplication.instance.getMemberId(), book.id, 1);
            DbManager.getInstance().closeDatabase();
        });
    }

    @Subscribe
    public void onBookTapped(NestedCourseHolder event) {
        openBook(event.book);
    }

    @Subscribe
    public void onSeriesTapped(OrgIndexHolder event) {
        if (PromoKindUtils.isSpecialSeries(event.series.seriesType)) {
            openSeries(event.series);
        } else {
            openChannel(event.channel, event.series.id);
        }
    }

    @Subscribe
    public void onChannelMore(FlaggedSectionHolder event) {
        openChannel(event.channel, 0);
    }

    @Subscribe
    public void onChannelOpen(ChannelOpenEvent event) {
        openChannel(event.channel, 0);
    }

    public boolean hasMicroLib() {
        return getResources().getBoolean(R.bool.setting_micro_lib);
    }

    public boolean hasScanButton() {
        return getResources().getBoolean(R.bool.setting_scan);
    }

    /** The screens have no side menu. */
    public boolean hasSideMenu() {
        return false;
    }

    public boolean isSinglePage() {
        return AppSettings.isSingleBookMode();
    }

    public boolean isMainTab() {
        return this instanceof MainActivity;
    }

    /** Opens the sign-in page. */
    public void openLoginPage() {
        startActivity(new Intent(this, SignInActivity.class));
    }

    /** The app has no baby stages: tells the member so. */
    public void showBabyStage(boolean fromHome, boolean fromMicroLib) {
        showToast(R.string.baby_stage_unavailable);
    }

    public void openWebPage(String url) {
        PureWebActivity.start(this, url, null);
    }

    /** Recharging is a purchase, which the app does not offer: tells the member so. */
    public void openRecharge() {
        showToast(R.string.not_purchased);
    }

    public void showNetworkError() {
        showToast(R.string.network_error);
    }

    /** Tells the member that what they may do has changed (restricted or expired). */
    public void onPermissionChanged() {
        showToast(R.string.permission_changed);
    }

    /** Closes every panel opened on this screen. */
    public void closeAllPages() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops the whole back stack.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /** Tells the member they were signed in elsewhere, and offers to sign in again. */
    public void showKickOutDialog() {
        new AlertDialog.Builder(this).setMessage(R.string.kicked_out)
                .setPositiveButton(R.string.sign_in, (dialog, which) -> openLoginPage())
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /** The host shows nothing of the baby's info. */
    public void onBabyInfoChanged() {
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }
}
