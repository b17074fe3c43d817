/*
 * Packs series details into an Intent with the action ACTION_SERIES_UPDATE and hands it to
 * BookShelfCache.sendBroadcast. Both methods use the same action, so one receiver gets single and
 * batch requests alike and must tell them apart by which extras are present.
 */
package com.bravano.vvportal.download.manager;

import android.content.Intent;

import com.bravano.vvportal.cache.BookShelfCache;

import java.util.HashMap;

/**
 * Asks for the books of changed series to be fetched: a local broadcast that the download manager
 * answers.
 */
public class DownloadNotifier {
    public static final String ACTION_SERIES_UPDATE = "download_series_update";
    public static final String EXTRA_SERIES_ID = "series_id";
    public static final String EXTRA_IDENTIFIER = "identifier";
    public static final String EXTRA_COMPANY_ID = "company_id";
    public static final String EXTRA_COMPANY_IDENTIFIER = "company_identifier";
    public static final String EXTRA_KIND = "kind";
    public static final String EXTRA_TAG = "tag";
    /** With requestSeriesUpdates: series id to identifier, and series id to company identifier. */
    public static final String EXTRA_IDENTIFIERS = "identifiers";
    public static final String EXTRA_COMPANY_IDENTIFIERS = "company_identifiers";

    /**
     * Single-series form: sends one series' id, identifiers, kind and a caller-chosen tag, each
     * under its own key.
     */
    public static void requestSeriesUpdate(int seriesId, String identifier, int companyId, String companyIdentifier,
                                           int kind, String tag) {
        Intent intent = new Intent(ACTION_SERIES_UPDATE);
        intent.putExtra(EXTRA_SERIES_ID, seriesId);
        intent.putExtra(EXTRA_IDENTIFIER, identifier);
        intent.putExtra(EXTRA_COMPANY_ID, companyId);
        intent.putExtra(EXTRA_COMPANY_IDENTIFIER, companyIdentifier);
        intent.putExtra(EXTRA_KIND, kind);
        intent.putExtra(EXTRA_TAG, tag);
        BookShelfCache.sendBroadcast(intent);
    }

    /**
     * Batch form: HashMap is Serializable, so each map travels whole as a Serializable extra. Both
     * maps are keyed by series id as text, so the same key should appear in both.
     */
    public static void requestSeriesUpdates(HashMap<String, String> identifiers, HashMap<String, String> companyIdentifiers) {
        Intent intent = new Intent(ACTION_SERIES_UPDATE);
        intent.putExtra(EXTRA_IDENTIFIERS, identifiers);
        intent.putExtra(EXTRA_COMPANY_IDENTIFIERS, companyIdentifiers);
        BookShelfCache.sendBroadcast(intent);
    }
}
