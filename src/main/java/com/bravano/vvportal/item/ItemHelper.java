package com.bravano.vvportal.item;

import android.content.Intent;
import android.util.Pair;

import com.bravano.vvportal.cache.BookShelfCache;
import com.bravano.vvportal.datasource.bean.BaseItem;
import com.bravano.vvportal.datasource.bean.DownloadProgress;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Download state of books and series, worked out from their goods entries.
 */
public class ItemHelper {
    /**
     * This action and EXTRA_MEMBER_ID form the local broadcast sent by refreshMessageCount.
     */
    public static final String ACTION_MESSAGE_COUNT = "get_msg_count";
    public static final String EXTRA_MEMBER_ID = "member_id";

    /**
     * Whether the book is downloaded, and the ids of its downloaded goods. With checkDownloaded a
     * book that is still downloading (listed in downloadingIds) does not count as downloaded.
     */
    public static Pair<Boolean, Set<Integer>> checkBookDownloads(int bookId, boolean checkDownloaded,
                                                                 ArrayList<String> downloadingIds,
                                                                 ArrayList<DownloadProgress> progressList) {
        // bookId is used only to look up downloadingIds. Every entry of progressList counts,
        // whatever book it belongs to.
        Pair<Boolean, Set<Integer>> result = checkSeriesDownloads(progressList);
        // downloadingIds holds ids as strings, so the book id is turned into a string to match.
        boolean downloading = downloadingIds != null && downloadingIds.contains(String.valueOf(bookId));
        // Without checkDownloaded, downloading does not matter. A book with one downloaded goods
        // entry counts even while another downloads, and the id set is returned unchanged either
        // way.
        return new Pair<>(result.first && !(checkDownloaded && downloading), result.second);
    }

    /**
     * Whether any goods entry is downloaded, and the ids of the downloaded goods.
     */
    public static Pair<Boolean, Set<Integer>> checkSeriesDownloads(ArrayList<DownloadProgress> progressList) {
        Set<Integer> downloadedIds = new HashSet<>();
        if (progressList != null) {
            for (DownloadProgress progress : progressList) {
                if (progress.status == DownloadProgress.STATUS_DOWNLOADED) {
                    downloadedIds.add(progress.goodsId);
                }
            }
        }
        // A null or empty list gives false and an empty set, never null.
        return new Pair<>(!downloadedIds.isEmpty(), downloadedIds);
    }

    /**
     * The goods entry being downloaded, or null.
     */
    public static DownloadProgress findDownloadingProgress(ArrayList<DownloadProgress> progressList) {
        if (progressList != null) {
            for (DownloadProgress progress : progressList) {
                // This returns the first downloading entry in list order, and later entries are
                // not looked at.
                if (progress.status == DownloadProgress.STATUS_DOWNLOADING) {
                    return progress;
                }
            }
        }
        return null;
    }

    /**
     * The item's goods entry with this goods id, or null.
     */
    public static DownloadProgress findGoodsProgress(BaseItem item, int goodsId) {
        // A null item, null goods or no match all give null.
        if (item != null && item.goods != null) {
            for (DownloadProgress progress : item.goods) {
                if (progress.goodsId == goodsId) {
                    return progress;
                }
            }
        }
        return null;
    }

    /**
     * Tells the screens that show the member's message count to read it again.
     */
    public static void refreshMessageCount(int memberId) {
        BookShelfCache.sendBroadcast(new Intent(ACTION_MESSAGE_COUNT).putExtra(EXTRA_MEMBER_ID, memberId));
    }
}
