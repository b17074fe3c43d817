/*
 * Links a series to its web-URL items (NewsItem) per app in rel_web_url_series. replaceWebUrls can
 * clear that series' rows for the app, then writes one row per item, stamping each with the given
 * secondary status. deleteBySecondaryStatus later removes rows by that stamp.
 */
package com.bravano.vvportal.database.content;

import android.content.ContentValues;

import com.bravano.vvportal.database.helper.core.SqlDatabase;
import com.bravano.vvportal.datasource.bean.NewsItem;

import java.util.List;

/**
 * 系列与 web_url 的关联表（rel_web_url_series）。
 */
public class RelWebUrlSeriesDao {
    private static volatile RelWebUrlSeriesDao instance;

    private RelWebUrlSeriesDao() {
    }

    public static RelWebUrlSeriesDao getInstance() {
        if (instance == null) {
            synchronized (RelWebUrlSeriesDao.class) {
                if (instance == null) {
                    instance = new RelWebUrlSeriesDao();
                }
            }
        }
        return instance;
    }


    /**
     * Cleared first because replaceWebUrls reuses one ContentValues; the ids, service fields and
     * order come from the item, and the series, app and status come from the arguments.
     */
    private void fillWebUrlValues(ContentValues values, NewsItem news, int seriesId, int appId, int secondaryStatus) {
        values.clear();
        values.put("web_url_id", news.id);
        values.put("series_id", seriesId);
        values.put("service_id", news.serviceId);
        values.put("service_type", news.serviceType);
        values.put("web_order", news.order);
        values.put("app_id", appId);
        values.put("series_secondary_status", secondaryStatus);
    }

    public void replaceWebUrls(SqlDatabase db, int seriesId, List<NewsItem> news, int appId, int secondaryStatus, boolean keepExisting) {
        // The old rows of this series and app are removed only when keepExisting is false; with true
        // the new rows are added to whatever is there.
        if (!keepExisting)
            db.delete("rel_web_url_series", "series_id =? AND app_id =?",
                    new String[]{String.valueOf(seriesId), String.valueOf(appId)});
        ContentValues values = new ContentValues();
        // This check runs after the delete, so with keepExisting false and null news the series'
        // rows for this app are removed and none are added.
        if (news == null)
            return;
        for (NewsItem newsItem : news) {
            fillWebUrlValues(values, newsItem, seriesId, appId, secondaryStatus);
            db.insert("rel_web_url_series", "series_id", values);
        }
    }

    /** 删除 series_secondary_status 为 16 的记录。 */
    public void deleteBySecondaryStatus(SqlDatabase db) {
        // No series or app filter is applied, so matching rows of every series and app are
        // removed.
        db.delete("rel_web_url_series", "series_secondary_status =?",
                new String[]{String.valueOf(16)});
    }
}
