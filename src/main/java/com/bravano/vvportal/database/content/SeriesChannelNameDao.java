/*
 * Stores a channel name per (channel, app) pair in series_channel_name, with the channel id in
 * page_id and the app id in target_app_id. All methods are static and take an open SqlDatabase,
 * except saveSeriesChannelNameAsync, which opens and closes its own through DbManager on an RxJava
 * io thread. Saving is an upsert: hasSeriesChannelName decides between update and insert.
 */
package com.bravano.vvportal.database.content;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.database.helper.core.DbManager;
import com.bravano.vvportal.database.helper.core.SqlDatabase;
import com.bravano.vvportal.logs.ErrorLogger;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

/**
 * 表 series_channel_name 的读写。
 */
public class SeriesChannelNameDao {

    /**
     * 查询频道名称，没有则返回空串。
     */
    public static String getSeriesChannelName(SqlDatabase db, int channelId, int appId) {
        // An empty string is returned when no row matches; otherwise the first matching row's name
        // is used.
        String name = "";
        Cursor c = db.query("series_channel_name", new String[]{"name_text"},
                "page_id =? AND target_app_id =?",
                new String[]{String.valueOf(channelId), String.valueOf(appId)},
                null, null, null);
        if (c != null && c.moveToNext()) {
            name = c.getString(c.getColumnIndex("name_text"));
        }
        db.closeCursor(c);
        return name;
    }

    /**
     * CheckResult is suppressed because the Disposable returned by subscribe is dropped; the
     * caller gets no signal of success or failure.
     */
    @SuppressLint("CheckResult")
    public static void saveSeriesChannelNameAsync(int channelId, int appId, String channelName) {
        Completable.create(emitter -> {
            SqlDatabase db = DbManager.getInstance().openDatabase();
            try {
                saveSeriesChannelName(db, channelId, appId, channelName);
            } catch (Exception e) {
                // Exceptions from the save are logged here and not passed on.
                ErrorLogger.log(e);
            } finally {
                // Closing in finally pairs every openDatabase with a closeDatabase, even when the
                // save throws.
                DbManager.getInstance().closeDatabase();
            }
        }).subscribeOn(Schedulers.io()).subscribe(() -> {
        }, ErrorLogger::log);
    }

    public static void saveSeriesChannelName(SqlDatabase db,  int channelId,int appId, String channelName) {
        ContentValues values = new ContentValues();
        values.put("target_app_id", appId);
        values.put("page_id", channelId);
        values.put("name_text", channelName);
        // If any row exists for the pair it is updated; otherwise one row is inserted.
        if (hasSeriesChannelName(db, channelId, appId))
            db.update(
                    "series_channel_name", values,
                    "page_id =? AND target_app_id =?",
                    new String[]{String.valueOf(channelId), String.valueOf(appId)}
            );
        else
            db.insert(
                    "series_channel_name",
                    "target_app_id",
                    values);
    }

    public static boolean hasSeriesChannelName(SqlDatabase db, int pageId, int appId) {
        Cursor c = db.query("series_channel_name",
                new String[]{"name_text"},
                "page_id =? AND target_app_id =?",
                new String[]{String.valueOf(pageId), String.valueOf(appId)},
                null, null, null);
        // Only the row count is used; the name_text value is not read.
        boolean result = (c != null && c.getCount() != 0);
        db.closeCursor(c);
        return result;
    }

}
