/*
 * Holds the shelf's book ids and series ids in two in-memory sets guarded by the class lock. It
 * also wraps LocalBroadcastManager for the app's in-process broadcasts. notifyChanged snapshots
 * both sets into arrays under the lock, then broadcasts outside it.
 */
package com.bravano.vvportal.cache;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravano.vvportal.BaseApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * The ids of the books and series on the member's shelf, kept in memory, and the app's local
 * broadcasts. notifyChanged() tells the receivers of ACTION_SHELF_CHANGED what the shelf holds.
 */
public class BookShelfCache {
    public static final String ACTION_SHELF_CHANGED = "book_shelf_changed";
    public static final String EXTRA_BOOK_IDS = "book_ids";
    public static final String EXTRA_SERIES_IDS = "series_ids";

    /**
     * Sets, so adding an id twice keeps one copy and removing an absent id does nothing.
     */
    private static final Set<Integer> books = new HashSet<>();
    private static final Set<Integer> series = new HashSet<>();

    public static synchronized void addBook(int bookId) {
        books.add(bookId);
    }

    public static synchronized void addSeries(int seriesId) {
        series.add(seriesId);
    }

    public static synchronized void removeBook(int bookId) {
        books.remove(bookId);
    }

    public static synchronized void removeSeries(int seriesId) {
        series.remove(seriesId);
    }

    public static synchronized void clearCache() {
        books.clear();
        series.clear();
    }

    public static void notifyChanged() {
        Intent intent = new Intent(ACTION_SHELF_CHANGED);
        // Same lock as the synchronized methods, so no add or remove changes a set while it is
        // copied.
        synchronized (BookShelfCache.class) {
            intent.putExtra(EXTRA_BOOK_IDS, toArray(books));
            intent.putExtra(EXTRA_SERIES_IDS, toArray(series));
        }
        sendBroadcast(intent);
    }

    /**
     * The caller must hold the class lock; the array follows the set's iteration order, not
     * insertion order.
     */
    private static int[] toArray(Set<Integer> ids) {
        int[] array = new int[ids.size()];
        int i = 0;
        for (int id : ids) {
            array[i++] = id;
        }
        return array;
    }

    public static void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Local broadcasts stay inside the app's process; each registration needs a matching
        // unregisterReceiver.
        LocalBroadcastManager.getInstance(BaseApplication.instance).registerReceiver(receiver, filter);
    }

    public static void unregisterReceiver(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(BaseApplication.instance).unregisterReceiver(receiver);
    }

    public static void sendBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(BaseApplication.instance).sendBroadcast(intent);
    }
}
