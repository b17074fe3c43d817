package com.bravano.vvportal.util;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.NotificationManagerCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.HostActivity;
import com.bravano.vvportal.customview.ChannelTitleBar;
import com.bravano.vvportal.database.content.DownloadRecordDao;
import com.bravano.vvportal.database.helper.core.DbManager;
import com.bravano.vvportal.database.content.BookShelfDao;
import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.ChannelModule;
import com.bravano.vvportal.datasource.bean.ItemGroup;
import com.bravano.vvportal.service.download.BookDownloadManager;

import java.util.ArrayList;

/**
 * Paging of item lists, the type flag shown on a book's cover and the look of channel rows.
 */
public class BookTypeFlag {

    /** The items of page (0-based) when list is cut into pages of pageSize; empty past the end. */
    public static <T> ArrayList<T> getPageItems(int page, int pageSize, ArrayList<T> list) {
        // from is clamped to the list size, so a page past the end gives an empty list. With 10
        // items and pageSize 4, page 2 gives items 8 and 9, and page 3 gives none.
        int from = Math.min(page * pageSize, list.size());
        // The sublist is copied, so changing the result leaves list untouched.
        return new ArrayList<>(list.subList(from, Math.min(from + pageSize, list.size())));
    }

    /**
     * The screen's width and height in px, then in dp, then the size in px of a cell of the
     * three-column shelf grid (a 3:4 cover).
     */
    public static int[] getScreenSizes() {
        DisplayMetrics metrics = BaseApplication.instance.getResources().getDisplayMetrics();
        // Integer division: a 1080 px wide screen gives cells 360 px wide and 360 * 4 / 3 = 480 px
        // high.
        int cellWidth = metrics.widthPixels / 3;
        // The dp values are truncated; 1080 px at density 3 is 360 dp.
        return new int[]{metrics.widthPixels, metrics.heightPixels, (int) (metrics.widthPixels / metrics.density),
                (int) (metrics.heightPixels / metrics.density), cellWidth, cellWidth * 4 / 3};
    }

    /**
     * A series' {status, progress} once its book bookId has the given shelf status, or null when
     * the series does not hold that book.
     */
    public static int[] applyBookStatus(ItemGroup group, int bookId, int status, int groupStatus) {
        boolean found = false;
        // There is no break, so every book with this id gets the status, not only the first.
        for (BookItem book : group.books) {
            if (book.id == bookId) {
                book.status = status;
                found = true;
            }
        }
        // The progress is computed only when some book of the series changed.
        return found ? BookShelfDao.getInstance().computeSeriesProgress(group, groupStatus) : null;
    }

    /** Starts again the downloads that were left unfinished. */
    public static void resumeDownloads(HostActivity activity) {
        // The database is read on the app's executor, off the calling thread.
        BaseApplication.instance.executor.execute(() -> {
            ArrayList<String> ids = DownloadRecordDao.getInstance().getDownloadingIds(DbManager.getInstance().openDatabase());
            // The database is closed straight after the read, before any download is resumed.
            DbManager.getInstance().closeDatabase();
            for (String id : ids) {
                // Each stored id must be a decimal int; parseInt throws otherwise, and the ids
                // after it are not resumed.
                BookDownloadManager.getInstance().resume(Integer.parseInt(id));
            }
        });
    }

    /** Takes down the notifications shown to the member who signed out. */
    public static void cancelNotifications(HostActivity activity) {
        // This cancels every notification the app has shown, not only some of them.
        NotificationManagerCompat.from(activity).cancelAll();
    }

    /** Titles a channel row's bar, with its "more" button when books were left out. */
    public static void bindTitleBar(String title, int type, int kind, ChannelTitleBar bar, boolean showMore) {
        bar.setTitle(title);
        if (showMore) {
            bar.showMoreButton();
        } else {
            bar.hideMoreButton();
        }
    }

    /** Spaces a channel row from the one above by the channel's top split, in dp. */
    public static void bindChannelStyle(View root, ChannelModule channel) {
        // Only the top padding changes; topSplit is in dp, so 8 dp at density 2 becomes 16 px.
        root.setPadding(root.getPaddingLeft(), SizeUtils.dp2px(channel.topSplit), root.getPaddingRight(),
                root.getPaddingBottom());
    }

    /** Shows the flag of a book that has one (flagType above 0); the view may be absent. */
    public static void setFlag(ImageView view, int flagType, int bookType) {
        if (view != null) {
            // GONE rather than INVISIBLE, so a cover without a flag keeps no space for it.
            view.setVisibility(flagType > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
