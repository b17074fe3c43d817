/*
 * Stores and reads the portal's catalogue content in a local SQL database: channels, series,
 * books, web url news items, categories, service and user messages, praises and search history.
 * Each method takes an open SqlDatabase from the caller, plus a DatabaseSession where book extras,
 * lessons or special details are involved. The repository itself holds only its singleton
 * instance. Book and series writes first read what is stored and then insert or update by id, and
 * an update is applied only when the incoming update_time is not older than the stored one.
 * replaceChannels runs a full channel refresh: it deletes the channel rows for one location, app
 * and org, then saves channels, covers, web urls, series, goods, books and categories in a fixed
 * order. Reads rebuild beans from cursors, add download progress and shelf read records, and order
 * results by the comma-separated id strings stored on channels and series.
 */
package com.bravano.vvportal.database.content;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import cn.touchv.aBEhoH1.R;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.cache.BookShelfCache;
import com.bravano.vvportal.database.access.DbReader;
import com.bravano.vvportal.database.access.session.DatabaseSession;
import com.bravano.vvportal.database.helper.core.SqlDatabase;
import com.bravano.vvportal.database.dao.session.BookExtraDao;
import com.bravano.vvportal.database.dao.session.LessonDao;
import com.bravano.vvportal.database.dao.session.SpecialDetailDao;
import com.bravano.vvportal.database.dao.BookSetDao;
import com.bravano.vvportal.datasource.bean.BaseItem;
import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.CategoryBean;
import com.bravano.vvportal.datasource.bean.CategoryChild;
import com.bravano.vvportal.datasource.bean.ChannelModule;
import com.bravano.vvportal.datasource.bean.DownloadProgress;
import com.bravano.vvportal.datasource.bean.ItemGroup;
import com.bravano.vvportal.datasource.bean.MessageItem;
import com.bravano.vvportal.datasource.bean.NewsItem;
import com.bravano.vvportal.datasource.bean.PageColumn;
import com.bravano.vvportal.datasource.bean.ProgressInfo;
import com.bravano.vvportal.datasource.bean.ServiceItem;
import com.bravano.vvportal.datasource.bean.ShelfItem;
import com.bravano.vvportal.download.manager.DownloadNotifier;
import com.bravano.vvportal.item.ItemHelper;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.microlib.data.manager.MicroLibManager;
import com.bravano.vvportal.microlib.model.MicroLibItem;
import com.bravano.vvportal.microlib.model.MicroLibSettingItem;
import com.bravano.vvportal.multimedia.SpecialDetailMedia.SpecialDetailItem;
import com.bravano.vvportal.record.BookShelfManager;
import com.bravano.vvportal.service.download.BookDownloadManager;
import com.bravano.vvportal.statistic.StatisticRecorder;
import com.bravano.vvportal.util.PromoKindUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * A singleton obtained through getInstance. Several save steps below also call back through
 * getInstance() instead of this, which is the same object.
 */
public class ContentRepository {
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object, not one whose construction is still in progress.
     */
    private static volatile ContentRepository instance;

    private ContentRepository() {
    }

    /**
     * Double-checked locking. The unlocked check avoids taking the class lock on every call. The
     * second check inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static ContentRepository getInstance() {
        if (null == instance) {
            synchronized (ContentRepository.class) {
                if (null == instance) {
                    instance = new ContentRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Adds an item to a member's shelf only when no matching record exists and none of memberId,
     * itemId or kindFlag is -1. It returns the inserted row id, or -1 when a record already
     * exists, an argument is -1, or the insert yields -1. Only a successful insert touches
     * BookShelfCache and records the statistic, so a repeated add leaves the cache and the
     * counters unchanged.
     */
    public long addShelfItem(SqlDatabase sqlDatabase, int memberId, int itemId, int kindFlag) {
        int rowCount = ReadRecordDao.getInstance().countRecords(sqlDatabase, itemId, kindFlag, memberId);
        long rowId = -1;
        if (rowCount == 0) {//不存在记录
            if (memberId != -1 && itemId != -1 && kindFlag != -1) {
                rowId = ReadRecordDao.getInstance().insertRecord(sqlDatabase, memberId, itemId, kindFlag);
            }
        }

        //如果成功 就更新缓存
        if (rowId != -1) {
            // Kind one ids go into the book set of the cache and kind two ids into the series set.
            // Any other kind still triggers notifyChanged and the statistic, but changes neither
            // set.
            if (PromoKindUtils.isKindOne(kindFlag)) {
                BookShelfCache.addBook(itemId);
            } else if (PromoKindUtils.isKindTwo(kindFlag)) {
                BookShelfCache.addSeries(itemId);
            }
            BookShelfCache.notifyChanged();

            // The statistic is recorded with the app id from the application config, alongside the
            // item id and kind flag.
            StatisticRecorder.recordShelfAdd(itemId, BaseApplication.instance.config.appId, kindFlag);
        }

        return rowId;
    }

    /**
     * Shelf add for a book, with the kind fixed to 1 and the member taken from the logged-in
     * member. It returns -1 when nobody is logged in or the record already exists. Unlike
     * addShelfItem, it changes neither BookShelfCache nor the statistics.
     */
    public long addShelfBook(SqlDatabase sqlDatabase, int bookId) {
        long rowId = -1;
        if (null != BaseApplication.instance.getMember()) {
            int rowCount = ReadRecordDao.getInstance().countRecords(sqlDatabase, bookId, 1, BaseApplication.instance.getMember().id);
            if (rowCount == 0) {
                rowId = ReadRecordDao.getInstance().insertRecord(sqlDatabase, BaseApplication.instance.getMember().id, bookId, 1);
            }
        }
        return rowId;
    }

    /**
     * The cache is changed only when the delete removed a record, so the cache follows the table.
     * Returns the number of records removed.
     */
    public long removeShelfItem(SqlDatabase sqlDatabase, int memberId, int itemId, int kindFlag) {
        int deletedCount = BookShelfDao.getInstance().deleteByMemberIdAndType(sqlDatabase, memberId, itemId, kindFlag);
        if (deletedCount > 0) {
            // Kind one removes the id from the cached book set and kind two removes it from the
            // series set. Other kinds only trigger the change notification.
            if (PromoKindUtils.isKindOne(kindFlag)) {
                BookShelfCache.removeBook(itemId);
            } else if (PromoKindUtils.isKindTwo(kindFlag)) {
                BookShelfCache.removeSeries(itemId);
            }
            BookShelfCache.notifyChanged();
        }
        return deletedCount;
    }

    /**
     * Replaces the stored channels for one location, app id and org id with the given list. The
     * delete runs first and outside any transaction, so an empty list leaves that key with no
     * channel rows at all. The steps that follow each commit on their own: most wrap a
     * transaction, while the series list step runs without one.
     */
    public void replaceChannels(SqlDatabase sqlDatabase, DatabaseSession session, List<ChannelModule> channelModuleList, int locationFlag, int appId, int appOrgId) {
        //清除掉本地的频道列表
        sqlDatabase.delete("channel",
                "channel_location =? AND channel_app_id =? AND channel_org_id =?",
                new String[]{String.valueOf(locationFlag), String.valueOf(appId), String.valueOf(appOrgId)}
        );

        // An empty list returns here, after the delete has already removed that key's channels.
        if (channelModuleList.isEmpty()) return;

        // One ContentValues is shared by the channel and cover steps. Each fill method clears it
        // before putting columns, so nothing carries over between rows.
        ContentValues values = new ContentValues();
        // The steps run in a fixed order: channel rows, channel cover rows, web urls of each
        // series, series rows, goods of each series, book rows with their page columns, goods of
        // each book, and finally categories.
        saveChannels(sqlDatabase, channelModuleList, values);
        updateChannelCovers(sqlDatabase, channelModuleList, values);
        saveSeriesWebUrls(sqlDatabase, channelModuleList);
        saveSeriesOfChannels(sqlDatabase, channelModuleList);
        saveSeriesBooks(sqlDatabase, channelModuleList);

        saveChannelSeriesContent(sqlDatabase, session, channelModuleList);
        saveBookDetails(sqlDatabase, channelModuleList);
        saveChannelCategories(sqlDatabase, channelModuleList);
    }

    /**
     * Saves one book together with its special-detail data; the rules are those of
     * saveBookInternal with saveExtra set.
     */
    public void saveBook(SqlDatabase sqlDatabase, DatabaseSession session, BookItem book) {
        saveBookInternal(sqlDatabase, session, book, true);
    }

    /**
     * Inserts the book when no book row has its id. Otherwise it updates the row only when the
     * stored update_time is not newer than bookItem.updateTime, so an older copy never overwrites
     * a newer one. Only a strictly newer incoming time also clears the book's lesson cache through
     * LessonDao. Example: stored 100 and incoming 120 updates and clears lessons; incoming 100
     * updates only; incoming 90 changes nothing. With saveExtra, SpecialDetailDao.saveBook runs in
     * every case, even when the row update was skipped.
     */
    public void saveBookInternal(SqlDatabase sqlDatabase, DatabaseSession session, BookItem bookItem, boolean saveExtra) {
        boolean hasKeyFlag;
        ContentValues values = new ContentValues();

        fillBookValues(values, bookItem);

        // Kind 1 with the non-detail check looks only at whether a book row with this id exists.
        hasKeyFlag = isItemStoredAny(sqlDatabase, 1, String.valueOf(bookItem.id));

        if (hasKeyFlag) {
            String[] args = {String.valueOf(bookItem.id)};

            //这里要判断下 以前保存的数据 时间是否比现在的新 如果新 就更新 否则就丢弃
            long oldTime = loadUpdateTime(sqlDatabase, 1, bookItem.id);

            if (oldTime <= bookItem.updateTime) {
                sqlDatabase.update("book", values, "book_id =?", args);

                if (oldTime < bookItem.updateTime) {//删除章节原缓存
                    LessonDao.getInstance().clearLessons(session, bookItem);
                }
            }
        } else {
            sqlDatabase.insert("book", "book_id", values);
        }
        if (saveExtra) {
            SpecialDetailDao.saveBook(session, bookItem);
        }
    }

    /**
     * Batch form of saveBookInternal. Existing book ids and their update_times are read once
     * before any write. Lookups inside the loops therefore need no query each, and they reflect
     * the table as it stood before this call. An empty list returns before any query.
     */
    public void saveBooks(SqlDatabase sqlDatabase, DatabaseSession session, ArrayList<BookItem> bookItemList) {
        if (bookItemList.isEmpty()) return;

        ContentValues values = new ContentValues();
        int size = bookItemList.size();

        // A plain list of every stored book id; contains() scans it once per incoming book.
        ArrayList<Integer> bookIdList = loadIntColumn(sqlDatabase, "book", "book_id");
        SparseArray<Long> updateTimeArray = loadUpdateTimes(sqlDatabase, 1);

        // The first transaction writes the rows. An existing book is updated only when a stored
        // time is known and is no newer than the incoming one; a null entry in updateTimeArray
        // skips the update.
        sqlDatabase.beginTransaction();
        try {
            for (int i = 0; i < size; i++) {
                BookItem bookItem = bookItemList.get(i);

                fillBookValues(values, bookItem);

                boolean keyFlag = bookIdList.contains(bookItem.id);

                if (keyFlag) {
                    String[] args = {String.valueOf(bookItem.id)};

                    //看本地数据时间和现在数据的最新程度
                    Long oldTime = updateTimeArray.get(bookItem.id);

                    if (null != oldTime && oldTime <= bookItem.updateTime) {
                        sqlDatabase.update("book", values, "book_id =?", args);
                    }
                } else {
                    sqlDatabase.insert("book", "book_id", values);
                }
            }
            sqlDatabase.setTransactionSuccessful();
        } finally {
            sqlDatabase.endTransaction();
        }

        //存入信息
        SpecialDetailDao.saveBooks(session, bookItemList);

        // The second pass clears lesson caches for books whose incoming updateTime is strictly
        // newer than the time read before the first pass. It has to use the snapshot taken before
        // the loop, because the first pass has already rewritten update_time in the table.
        // Example: snapshot 100, incoming 120, table now 120; the snapshot still shows the change.
        sqlDatabase.beginTransaction();
        try {
            for (int i = 0; i < size; i++) {
                BookItem bookItem = bookItemList.get(i);

                fillBookValues(values, bookItem);

                boolean keyFlag = bookIdList.contains(bookItem.id);

                if (keyFlag) {
                    //看本地数据和现在数据的最新程度
                    Long oldTime = updateTimeArray.get(bookItem.id);

                    if (null != oldTime && oldTime <= bookItem.updateTime) {
                        if (oldTime < bookItem.updateTime) {
                            LessonDao.getInstance().clearLessons(session, bookItem);
                        }
                    }
                }
            }
            sqlDatabase.setTransactionSuccessful();
        } finally {
            sqlDatabase.endTransaction();
        }
    }

    /**
     * Non-browse save of one series, returning whatever saveSeriesData returns.
     */
    public boolean saveSeries(SqlDatabase sqlDatabase, ItemGroup series, boolean needNotify) {
        return saveSeriesData(sqlDatabase, series, false, needNotify);
    }

    /**
     * Inserts a new series row. For a stored series it updates the book id list through
     * ReadRecordDao.updateSeriesBookIds, then rewrites the row when the stored update_time is not
     * newer. It returns true only when that book id call returned true and needNotify is false.
     * With needNotify set, the same case calls DownloadNotifier.requestSeriesUpdate and returns
     * false. A newly inserted series returns false.
     */
    public boolean saveSeriesData(SqlDatabase sqlDatabase, ItemGroup series, boolean isBrowse, boolean needNotify) {
        ContentValues values = new ContentValues();
        fillSeriesValues(values, series, isBrowse);

        boolean hasKeyFlag = isItemStoredAny(sqlDatabase, 2, String.valueOf(series.id));

        if (hasKeyFlag) {
            // This call runs before the time check, so the book ids are compared and written even
            // when the row update below is skipped.
            boolean needUpdate = ReadRecordDao.getInstance().updateSeriesBookIds(sqlDatabase, series.id, series.bookIds, isBrowse);
            String[] args = {String.valueOf(series.id)};

            long oldTime = loadUpdateTime(sqlDatabase, 2, series.id);

            // Same ordering rule as for books: an equal time rewrites the row and an older
            // incoming time leaves it alone.
            if (oldTime <= series.updateTime) {
                sqlDatabase.update("series", values, "series_id =?", args);
            }

            if (needUpdate) {
                if (!needNotify) {
                    return true;
                }
                DownloadNotifier.requestSeriesUpdate(series.id, series.identifier, series.companyId, series.companyIdentifier, 2, null);
            }

        } else {
            sqlDatabase.insert("series", "series_id", values);
        }
        return false;
    }

    /**
     * Batch form of saveSeriesData, run without a transaction. Ids and update_times are read once
     * before the loop. Series whose book id call returns true are gathered into two maps keyed by
     * series id, and a single DownloadNotifier.requestSeriesUpdates call is sent after the loop
     * instead of one request per series.
     */
    public void saveSeriesList(SqlDatabase sqlDatabase, List<ItemGroup> seriesList, boolean isBrowse) {
        if (seriesList.isEmpty()) {
            return;
        }

        ContentValues values = new ContentValues();
        int size = seriesList.size();

        ArrayList<Integer> seriesIdList = loadIntColumn(sqlDatabase, "series", "series_id");
        SparseArray<Long> updateTimeArray = loadUpdateTimes(sqlDatabase, 2);

        HashMap<String, String> seriesIdentifiers = new HashMap<>();
        HashMap<String, String> seriesCompanyIdentifiers = new HashMap<>();

        for (int i = 0; i < size; i++) {
            ItemGroup series = seriesList.get(i);

            // values is reused for every series; fillSeriesValues clears it first.
            fillSeriesValues(values, series, isBrowse);

            boolean keyFlag = seriesIdList.contains(series.id);

            if (keyFlag) {
                boolean needUpdate = ReadRecordDao.getInstance().updateSeriesBookIds(sqlDatabase, series.id, series.bookIds, true);

                if (needUpdate) {
                    // String.valueOf turns a null identifier into the text "null" rather than
                    // leaving the map entry null.
                    seriesIdentifiers.put(String.valueOf(series.id), String.valueOf(series.identifier));
                    seriesCompanyIdentifiers.put(String.valueOf(series.id), String.valueOf(series.companyIdentifier));
                }

                String[] args = {String.valueOf(series.id)};

                //看本地数据和现在数据的最新程度
                Long oldTime = updateTimeArray.get(series.id);

                // An update needs a known stored time no newer than the incoming one; a null
                // snapshot entry skips it.
                if (null != oldTime && oldTime <= series.updateTime) {
                    sqlDatabase.update("series", values, "series_id =?", args);
                }
            } else {
                sqlDatabase.insert("series", "series_id", values);
            }
        }

        // Both maps are filled together under the same condition, so they are either both empty or
        // both filled.
        if (!seriesIdentifiers.isEmpty() && !seriesCompanyIdentifiers.isEmpty()) {
            DownloadNotifier.requestSeriesUpdates(seriesIdentifiers, seriesCompanyIdentifiers);
        }
    }

    /**
     * Saves web urls with no channel, so isWebSeries stays false for the relation step.
     */
    public void saveWebUrls(SqlDatabase sqlDatabase, ItemGroup series, boolean isForceUpdate) {
        saveWebUrlsDetail(sqlDatabase, series, isForceUpdate, null);
    }

    /**
     * Saves a series' web url items. It first replaces the series relations through
     * RelWebUrlSeriesDao.replaceWebUrls, then writes each item's web_url row and mirrors its title
     * and summary into the service table. The relation step is skipped only when the series is an
     * intro type and isForceUpdate is true, which is how saveSeriesWebUrls calls it during a
     * channel refresh. Even then, the web_url rows themselves are still written.
     */
    public void saveWebUrlsDetail(SqlDatabase sqlDatabase, ItemGroup series, boolean isForceUpdate, ChannelModule channelModule) {

        boolean isWebSeries = false;
        // isWebSeries is true only when a channel is given and that channel reports itself as a
        // web channel.
        if (null != channelModule && channelModule.isWebChannel()) {
            isWebSeries = true;
        }

        if (!series.isIntroType() || !isForceUpdate) {
            RelWebUrlSeriesDao.getInstance().replaceWebUrls(sqlDatabase, series.id, series.webUrls, series.appId, series.secondaryStatus, isWebSeries);
        }

        // A null or empty web url list writes nothing beyond the relation step.
        if (null != series.webUrls && !series.webUrls.isEmpty()) {
            int webUrlSize = series.webUrls.size();
            ContentValues values = new ContentValues();

            for (int i = 0; i < webUrlSize; i++) {
                NewsItem webUrl = series.webUrls.get(i);

                fillWebUrlValues(values, webUrl);

                // A web_url row is identified by its id, service id and service type together, not
                // by id alone.
                String[] args = {String.valueOf(webUrl.id), String.valueOf(webUrl.serviceId), String.valueOf(webUrl.serviceType)};

                int[] counts = loadWebUrlReadCounts(
                        sqlDatabase, "id =? AND service_id =? AND service_type =?", args);
                int rowCount = counts[0];
                int oldReadCount = counts[1];

                // read_count never goes down: with 50 stored and 30 incoming, read_count is
                // removed from the update so 50 stays; with 60 incoming, 60 is written.
                if (rowCount != 0) {
                    //防止阅读量降低
                    if (values.getAsInteger("read_count") < oldReadCount) {
                        values.remove("read_count");
                    }
                    sqlDatabase.update("web_url", values, "id =? AND service_id =? AND service_type =?", args);
                } else {
                    sqlDatabase.insert("web_url", "id", values);
                }

                // Runs after both inserts and updates. It clears values and refills it with
                // service columns, which is why each loop pass starts with fillWebUrlValues again.
                saveWebUrlServiceRecord(sqlDatabase, values, webUrl);
            }
        }
    }

    /**
     * Ignores items whose id or type is -10086 or -1. Otherwise it overwrites title, date,
     * content, url and type on every service row with the same id and type, whichever member owns
     * it. It then either updates this member's read flag or inserts a complete member row. values
     * belongs to the caller, and each fill method clears it before use.
     */
    public void saveService(SqlDatabase sqlDatabase, int memId, ContentValues values, ServiceItem serviceItem) {
        int serviceId = serviceItem.id;

        if (serviceId != -10086 && serviceId != -1) {
            int serviceType = serviceItem.serviceType;

            if (serviceType != -10086 && serviceType != -1) {
                //保存 / 更新服务消息
                fillServiceBase(values, serviceId, serviceItem.title, serviceItem.date, serviceItem.content, serviceItem.url, serviceType);

                // The shared-content update is applied only if some row with this id and type
                // already exists, for any member.
                if (hasServiceRecordByType(sqlDatabase, serviceItem.id, serviceItem.serviceType))
                    updateServiceByType(sqlDatabase, values, serviceItem.id, serviceItem.serviceType);

                // After fillServiceReadFlag, values holds only service_read_type, so an existing
                // member row keeps its other columns from the shared update above.
                if (hasServiceMemberRecord(sqlDatabase, serviceItem.id, serviceItem.serviceType, memId)) {
                    //更新记录
                    fillServiceReadFlag(values, serviceItem.readType);
                    updateServiceByMember(sqlDatabase, values, serviceItem.id, serviceItem.serviceType, memId);
                } else {
                    //创建记录
                    fillServiceMember(values, serviceItem.id, memId, serviceItem.title, serviceItem.date, serviceItem.content, serviceItem.url, serviceItem.serviceType, serviceItem.readType);
                    sqlDatabase.insert("service", "service_id", values);
                }
            }
        }
    }

    /**
     * Walks the shelf items and skips placeholders. When an item's local record is missing (for a
     * series, also when any of its books is missing), its identifiers go into the book or series
     * maps so the caller can request it. A stored item instead gets its name and cover, and for
     * books its author, refreshed from the shelf item. The four maps are filled in place.
     */
    public void updateShelfItems(SqlDatabase sqlDatabase, HashMap<String, String> bookIdentifiers, HashMap<String, String> bookCompanyIdentifiers,
                                 HashMap<String, String> seriesIdentifiers, HashMap<String, String> seriesCompanyIdentifiers,
                                 ArrayList<ShelfItem> shelfItemList) {
        ContentValues values = new ContentValues();

        for (ShelfItem item : shelfItemList) {
            if (!item.isPlaceholder()) {
                // isDetail is true, so a series counts as stored only when every book listed in
                // its series_book_id also has a book row.
                boolean existsFlag = isItemDownloaded(sqlDatabase, item.type, String.valueOf(item.id), true);

                if (!existsFlag) {
                    collectItemIdentifiers(bookIdentifiers, bookCompanyIdentifiers, seriesIdentifiers, seriesCompanyIdentifiers, item);
                } else {
                    values.clear();
                    String table;
                    String clause;

                    // Any type that is not kind one is written to the series table, although
                    // collectItemIdentifiers above only handles kind two.
                    if (PromoKindUtils.isKindOne(item.type)) {
                        values.put("book_id", item.id);
                        values.put("book_name", item.name);
                        values.put("book_cover", item.cover);
                        values.put("book_author", item.author);
                        table = "book";
                        clause = "book_id =?";
                    } else {
                        values.put("series_name", item.name);
                        // An empty cover leaves the stored series_thumb as it was.
                        if (!TextUtils.isEmpty(item.cover)) {
                            values.put("series_thumb", item.cover);
                        }
                        table = "series";
                        clause = "series_id =?";
                    }
                    sqlDatabase.update(
                            table,
                            values,
                            clause,
                            new String[]{String.valueOf(item.id)}
                    );
                }
            }
        }
    }

    /**
     * Returns exactly two lists, each newest first by service_date. Index 0 holds rows whose read
     * type is -1 and index 1 holds rows whose read type is 1; rows with any other read type are
     * dropped. Both lists are present, possibly empty, even when the query returns no cursor.
     */
    public ArrayList<ArrayList<ServiceItem>> loadServices(SqlDatabase sqlDatabase, int memberId) {
        ArrayList<ServiceItem> normalServiceList = new ArrayList<>();
        ArrayList<ServiceItem> specialServiceList = new ArrayList<>();

        Cursor cursor = sqlDatabase.query(
                "service",
                new String[]{
                        "service_id",
                        "service_title",
                        "service_date",
                        "service_content",
                        "service_url",
                        "service_read_type",
                        "service_type"
                },
                "service_member_id =?",
                new String[]{String.valueOf(memberId)},
                null,
                null,
                "service_date DESC "
        );

        if (null != cursor) {
            while (cursor.moveToNext()) {
                int serviceId = cursor.getInt(cursor.getColumnIndex("service_id"));
                String title = cursor.getString(cursor.getColumnIndex("service_title"));
                long date = cursor.getLong(cursor.getColumnIndex("service_date"));
                String content = cursor.getString(cursor.getColumnIndex("service_content"));
                String url = cursor.getString(cursor.getColumnIndex("service_url"));
                int readFlag = cursor.getInt(cursor.getColumnIndex("service_read_type"));
                int serviceType = cursor.getInt(cursor.getColumnIndex("service_type"));

                ServiceItem service = new ServiceItem(serviceId, memberId, title, date, content, url, readFlag, serviceType);
                if (-1 == readFlag) {
                    normalServiceList.add(service);
                } else if (1 == readFlag) {
                    specialServiceList.add(service);
                }
            }
        }
        sqlDatabase.closeCursor(cursor);

        ArrayList<ArrayList<ServiceItem>> result = new ArrayList<>();
        result.add(normalServiceList);
        result.add(specialServiceList);
        return result;
    }

    /**
     * Sets the read status to 2 for one member's message. countUnreadMessages counts status 1, so
     * a marked message no longer counts as unread.
     */
    public void markMessageRead(SqlDatabase sqlDatabase, int messageId, int memberId) {
        //更新记录
        ContentValues values = new ContentValues();
        values.put("message_read_status", 2);
        sqlDatabase.update(
                "message",
                values,
                "member_id =? AND message_id =?",
                new String[]{String.valueOf(memberId), String.valueOf(messageId)}
        );
    }

    /**
     * Updates every web_url row that matches the item's service id and type, not its own id, using
     * the column rules of fillWebUrlValues. A null item does nothing.
     */
    public void updateWebUrl(SqlDatabase sqlDatabase, NewsItem web) {
        if (null != web) {
            String[] args = new String[]{String.valueOf(web.serviceId), String.valueOf(web.serviceType)};
            ContentValues values = new ContentValues();
            fillWebUrlValues(values, web);
            sqlDatabase.update("web_url", values, "service_id =? AND service_type =?", args);
        }
    }

    /**
     * Builds the series with the given id through buildSeries and attaches its shelf info from
     * BookShelfManager. It returns null when no row matches; if more than one row had the id, the
     * last one read would be returned.
     */
    public ItemGroup loadSeries(SqlDatabase sqlDatabase, DatabaseSession session, int seriesId, boolean checkDownloaded, boolean downloaded, ArrayList<String> downloadingIdList, boolean hasModuleInfo, int maxBookCount) {
        ItemGroup seriesGroup = null;
        Cursor cursor = sqlDatabase.query(
                "series",
                null,
                "series_id =?",
                new String[]{String.valueOf(seriesId)},
                null,
                null,
                null
        );
        if (null != cursor) {
            while (cursor.moveToNext()) {
                seriesGroup = buildSeries(
                        sqlDatabase, session, cursor, checkDownloaded, downloaded, downloadingIdList, hasModuleInfo, maxBookCount
                );
                seriesGroup.shelfInfo = BookShelfManager.getShelfInfo(seriesGroup);
            }
        }
        sqlDatabase.closeCursor(cursor);
        return seriesGroup;
    }

    /**
     * Builds the book with the given id, or returns null when no row matches. The flags are passed
     * straight to buildBook: hasModuleInfo adds module counts from BookDownloadManager, and
     * hasReadRecord adds read progress from BookShelfManager.
     */
    public BookItem loadBookById(SqlDatabase sqlDatabase, DatabaseSession session, int bookId, boolean checkDownloaded, ArrayList<String> downloadingIdList, boolean hasModuleInfo, boolean hasReadRecord) {
        BookItem book = null;
        Cursor cursor = sqlDatabase.query(
                "book",
                null,
                "book_id =?",
                new String[]{String.valueOf(bookId)},
                null,
                null,
                null
        );
        if (null != cursor) {
            while (cursor.moveToNext()) {
                book = buildBook(sqlDatabase, session, cursor, checkDownloaded, downloadingIdList, hasModuleInfo, hasReadRecord);
            }
        }
        sqlDatabase.closeCursor(cursor);
        return book;
    }

    /**
     * Full load for a single book: module info and read record are on, and the ids currently
     * downloading come from DownloadRecordDao. For media and course books, initMedia runs after
     * the load.
     */
    public BookItem loadBookWithRecord(SqlDatabase sqlDatabase, DatabaseSession session, int bookId) {
        BookItem bookItem = loadBookById(sqlDatabase, session, bookId, false, DownloadRecordDao.getInstance().getDownloadingIds(sqlDatabase), true, true);
        if (null != bookItem) {
            if (bookItem.isMediaBook() || bookItem.isCourseBook()) {
                bookItem.initMedia();
            }
        }
        return bookItem;
    }

    /**
     * Lightweight load with no download check, no module counts and no read record.
     */
    public BookItem loadBook(SqlDatabase sqlDatabase, DatabaseSession session, int bookId) {
        return loadBookById(sqlDatabase, session, bookId, false, null, false, false);
    }

    /**
     * Only link series read web urls; every other series gets an empty list. The LEFT JOIN keeps
     * relation rows in web_order even when no matching web_url row is found. Both ids are int
     * parameters joined into the SQL text.
     */
    private ArrayList<NewsItem> loadWebUrlsOfSeries(SqlDatabase sqlDatabase, boolean isLinkSeries, int seriesId, int appId) {
        ArrayList<NewsItem> webUrlArray = new ArrayList<>();
        if (isLinkSeries) {
            String sql =
                    "SELECT web.*,rel.web_order FROM rel_web_url_series AS rel LEFT JOIN web_url AS web ON rel.web_url_id = web.id AND rel.service_id = web.service_id AND rel.service_type = web.service_type WHERE rel.series_id="
                            + seriesId + " AND app_id=" + appId + " ORDER BY rel.web_order";

            Cursor cursor = sqlDatabase.rawQuery(sql, null);
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    webUrlArray.add(buildWebUrl(sqlDatabase, cursor));
                }
            }
            sqlDatabase.closeCursor(cursor);
        }
        return webUrlArray;
    }

    /**
     * Returns covers and videos as parallel lists in cover_order, so index i of each list comes
     * from the same row, matching how saveChannelCovers writes them.
     */
    private Pair<ArrayList<String>, ArrayList<String>> loadChannelCovers(SqlDatabase db, int channelId) {
        ArrayList<String> covers = new ArrayList<>();
        ArrayList<String> videos = new ArrayList<>();

        Cursor cursor = db.query(
                "channel_cover",
                new String[]{"series_channel_cover", "series_channel_video"},
                "channel_id =?",
                new String[]{String.valueOf(channelId)},
                null,
                null,
                "cover_order"
        );

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String cover = cursor.getString(cursor.getColumnIndex("series_channel_cover"));
                String video = cursor.getString(cursor.getColumnIndex("series_channel_video"));
                covers.add(cover);
                videos.add(video);
            }
        }
        db.closeCursor(cursor);
        return new Pair<>(covers, videos);
    }

    /**
     * Reads a channel's top-level categories in category_order, each with its children from
     * loadCategoryChildren. A category is added when its book count is nonzero or its child list
     * is not empty.
     */
    public List<CategoryBean> loadCategories(SqlDatabase sqlDatabase, int channelId) {
        List<CategoryBean> categoryList = new ArrayList<>();
        // A channelId of -1 returns an empty list without running a query.
        if (channelId != -1) {
            Cursor cursor = sqlDatabase.query(
                    "category_new",
                    null,
                    "category_channel_id =?",
                    new String[]{String.valueOf(channelId)},
                    null,
                    null,
                    "category_order"
            );

            if (null != cursor) {
                while (cursor.moveToNext()) {
                    int categoryId = cursor.getInt(cursor.getColumnIndex("category_id"));
                    String appIdentifier = cursor.getString(cursor.getColumnIndex("category_app_identifier"));
                    int companyId = cursor.getInt(cursor.getColumnIndex("category_company_id"));
                    int appId = cursor.getInt(cursor.getColumnIndex("category_app_id"));
                    String companyIdentifier = cursor.getString(cursor.getColumnIndex("category_company_identifier"));
                    int parentBookCount = cursor.getInt(cursor.getColumnIndex("category_book_count"));
                    String parentName = cursor.getString(cursor.getColumnIndex("category_name"));
                    int parentOrder = cursor.getInt(cursor.getColumnIndex("category_order"));
                    int parentOpenNum = cursor.getInt(cursor.getColumnIndex("category_open_book_count"));
                    String coverUrl = cursor.getString(cursor.getColumnIndex("category_cover_url"));
                    String coverPad = cursor.getString(cursor.getColumnIndex("category_cover_pad"));
                    String coverPhone = cursor.getString(cursor.getColumnIndex("category_cover_phone"));

                    // The child list always begins with the default entry that
                    // loadCategoryChildren puts in front of the stored children.
                    ArrayList<CategoryChild> childList = loadCategoryChildren(sqlDatabase, categoryId, channelId);
                    if (parentBookCount != 0 || !childList.isEmpty()) {
                        categoryList.add(new CategoryBean(
                                categoryId, appId, appIdentifier, companyId, companyIdentifier, parentName,
                                parentBookCount, childList, parentOrder, parentOpenNum, coverUrl,
                                channelId, coverPad, coverPhone
                        ));
                    }
                }
            }
            sqlDatabase.closeCursor(cursor);
        }
        return categoryList;
    }

    /**
     * Level 1 writes the open book count to a child category row, level 2 to a top-level category
     * row; any other level writes nothing.
     */
    public void updateOpenBookCount(SqlDatabase sqlDatabase, int categoryId, int openNum, int level) {
        ContentValues values = new ContentValues();
        if (level == 1) {
            values.put("category_open_book_count", openNum);

            sqlDatabase.update(
                    "category_child_new",
                    values,
                    "category_child_id =?",
                    new String[]{String.valueOf(categoryId)}
            );
        } else if (level == 2) {
            values.put("category_open_book_count", openNum);
            sqlDatabase.update(
                    "category_new",
                    values,
                    "category_id =?",
                    new String[]{String.valueOf(categoryId)}
            );

        }
    }

    /**
     * Checks whether the id has a row in the book table (kind one) or the series table (kind two).
     * With isDetail, a stored series counts only when every non-empty id in its series_book_id has
     * a book row. A special, instant-sell series with no book ids counts as absent. Example:
     * series books "4,7" with book 4 stored and book 7 absent returns false.
     */
    public boolean isItemDownloaded(SqlDatabase sqlDatabase, int kindFlag, String id, boolean isDetail) {
        String table = "";
        String columnId;
        boolean exists;

        if (PromoKindUtils.isKindOne(kindFlag)) {
            table = "book";
            columnId = "book_id";
        } else if (PromoKindUtils.isKindTwo(kindFlag)) {
            table = "series";
            columnId = "series_id";
        } else {
            columnId = "";
        }

        exists = existsRow(sqlDatabase, table, columnId, id);

        //如果是系列，需要额外判断其中书的存在状态
        if (PromoKindUtils.isKindTwo(kindFlag) && exists && isDetail) {
            Pair<ArrayList<String>, Boolean> resultPair = loadDirectBooks(sqlDatabase, id);
            ArrayList<String> bookIdList = resultPair.first;
            boolean isImmediate = resultPair.second;

            // Only the special, instant-sell case fails on an empty id list. Any other series with
            // no book ids passes, because the loop below has nothing to check.
            if (isImmediate) {
                if (com.blankj.utilcode.util.ObjectUtils.isEmpty(bookIdList)) {
                    return false;
                }
            }

            for (String bookId : bookIdList) {
                if (!TextUtils.isEmpty(bookId)) {
                    // Each book is checked for existence only; a book's own detail is not followed
                    // further.
                    boolean isBookDownloaded = isItemStoredAny(sqlDatabase, 1, bookId);
                    if (!isBookDownloaded) {
                        return false;
                    }
                }
            }
            return true;
        }
        return exists;
    }

    /**
     * Returns the series' book ids, split from series_book_id by DownloadRecordDao.splitIds, and
     * whether the series is both a special series and instant sell. A missing series yields the
     * split of an empty string paired with false.
     */
    public Pair<ArrayList<String>, Boolean> loadDirectBooks(SqlDatabase sqlDatabase, String seriesId) {
        boolean hasImmediateFlag = false;
        String seriesBookStr = "";

        Cursor cursor = sqlDatabase.query(
                "series",
                new String[]{"series_book_id",
                        "series_sell_status",
                        "series_type"},
                "series_id =?",
                new String[]{seriesId},
                null,
                null,
                null
        );

        if (null != cursor) {
            while (cursor.moveToNext()) {
                seriesBookStr = cursor.getString(cursor.getColumnIndex("series_book_id"));
                int seriesSellStatus = cursor.getInt(cursor.getColumnIndex("series_sell_status"));
                int type = cursor.getInt(cursor.getColumnIndex("series_type"));

                if (PromoKindUtils.isSpecialSeries(type) && PromoKindUtils.isInstantSell(seriesSellStatus)) {
                    hasImmediateFlag = true;
                }
            }
        }
        sqlDatabase.closeCursor(cursor);

        ArrayList<String> resultList = DownloadRecordDao.getInstance().splitIds(seriesBookStr);
        return new Pair<>(resultList, hasImmediateFlag);
    }

    /**
     * Replaces the child categories of one parent within one channel: it deletes the old rows,
     * then inserts the new ones in list order. An empty list returns before the delete, so the
     * existing children stay.
     */
    public void saveCategoryChildren(SqlDatabase sqlDatabase, ArrayList<CategoryChild> children, int parentId, int channelId) {
        if (children.isEmpty()) return;

        sqlDatabase.delete(
                "category_child_new",
                "category_parent_id =? AND category_channel_id =?",
                new String[]{String.valueOf(parentId), String.valueOf(channelId)}
        );

        ContentValues values = new ContentValues();
        for (int i = 0; i < children.size(); i++) {
            CategoryChild child = children.get(i);
            values.clear();

            values.put("category_child_id", child.id);
            values.put("category_child_app_id", child.appId);
            values.put("category_child_app_identifier", child.appIdentifier);
            values.put("category_child_company_id", child.companyId);
            values.put("category_child_company_identifier", child.companyIdentifier);
            values.put("category_name", child.name);
            values.put("category_book_count", child.bookCount);
            values.put("category_order", child.order);
            values.put("category_open_book_count", child.openBookCount);

            values.put("category_parent_id", parentId);
            values.put("category_channel_id", channelId);

            sqlDatabase.insert(
                    "category_child_new",
                    "category_child_id",
                    values
            );
        }
    }

    /**
     * Returns the default "all" entry first, with id -1 and a localized name, followed by the
     * stored children in category_order. The default entry is added even when the query returns no
     * cursor, so the list is never empty.
     */
    private ArrayList<CategoryChild> loadCategoryChildren(SqlDatabase sqlDatabase, int parentId, int channelId) {
        ArrayList<CategoryChild> childrenList = new ArrayList<>();

        Cursor cursor = sqlDatabase.query(
                "category_child_new",
                null,
                "category_parent_id =? AND category_channel_id =?",
                new String[]{String.valueOf(parentId), String.valueOf(channelId)},
                null,
                null,
                "category_order"
        );
        //直接添加一个默认：全部
        childrenList.add(new CategoryChild(
                -1, -1, "", -1, "", -1,
                BaseApplication.instance.getResources().getString(R.string.sts_20003),
                -1, -1, -1, channelId));

        if (null != cursor) {
            while (cursor.moveToNext()) {
                int categoryChildId = cursor.getInt(cursor.getColumnIndex("category_child_id"));
                int categoryChildAppId = cursor.getInt(cursor.getColumnIndex("category_child_app_id"));
                int categoryChildCompanyId = cursor.getInt(cursor.getColumnIndex("category_child_company_id"));
                String categoryIdentifier = cursor.getString(cursor.getColumnIndex("category_child_company_identifier"));
                String categoryAppIdentifier = cursor.getString(cursor.getColumnIndex("category_child_app_identifier"));
                int categoryOrder = cursor.getInt(cursor.getColumnIndex("category_order"));
                String categoryName = cursor.getString(cursor.getColumnIndex("category_name"));
                int categoryBookCount = cursor.getInt(cursor.getColumnIndex("category_book_count"));
                int categoryOpenBookCount = cursor.getInt(cursor.getColumnIndex("category_open_book_count"));
                childrenList.add(new CategoryChild(
                        categoryChildId, categoryChildAppId, categoryAppIdentifier, categoryChildCompanyId,
                        categoryIdentifier, parentId, categoryName, categoryBookCount,
                        categoryOrder, categoryOpenBookCount, channelId));
            }
        }
        sqlDatabase.closeCursor(cursor);
        return childrenList;
    }

    /**
     * Replaces a channel's top-level categories and, for each one, its children. A null or empty
     * list returns before the delete, leaving the stored categories untouched. There is no
     * transaction here; saveChannelCategories wraps every call in one.
     */
    public void saveCategories(SqlDatabase sqlDatabase, List<CategoryBean> categoryList, int channelId) {
        if (categoryList == null || categoryList.isEmpty()) return;
        sqlDatabase.delete(
                "category_new",
                "category_channel_id =?",
                new String[]{String.valueOf(channelId)}
        );

        ContentValues values = new ContentValues();
        for (int i = 0, size = categoryList.size(); i < size; i++) {
            CategoryBean bean = categoryList.get(i);
            values.clear();

            values.put("category_id", bean.id);
            values.put("category_app_id", bean.appId);
            values.put("category_app_identifier", bean.appIdentifier);
            values.put("category_company_id", bean.companyId);
            values.put("category_company_identifier", bean.companyIdentifier);
            values.put("category_channel_id", channelId);
            values.put("category_name", bean.name);
            values.put("category_book_count", bean.bookCount);
            values.put("category_order", bean.order);
            values.put("category_open_book_count", bean.openBookCount);
            values.put("category_cover_url", bean.coverUrl);
            values.put("category_cover_phone", bean.coverPhone);
            values.put("category_cover_pad", bean.coverPad);

            sqlDatabase.insert(
                    "category_new",
                    "category_id",
                    values
            );

            //插入二级分类数据
            getInstance().saveCategoryChildren(sqlDatabase, bean.children, bean.id, channelId);
        }
    }

    /**
     * Like loadChannels, but it filters on a fixed app id, ignores the org id and always loads
     * module info. It returns an empty list when the query returns no cursor.
     */
    public ArrayList<ChannelModule> loadLocalChannels(SqlDatabase sqlDatabase, DatabaseSession session, int locationFlag) {
        ArrayList<ChannelModule> channelList = new ArrayList<>();
        Cursor cursor = sqlDatabase.query(
                "channel",
                null,
                "channel_location =? AND channel_app_id =?",
                new String[]{String.valueOf(locationFlag), String.valueOf(1531881192)},
                null,
                null,
                "channel_order DESC "
        );
        if (null != cursor) {
            //正在下载的列表
            ArrayList<String> downloadingIdList = DownloadRecordDao.getInstance().getDownloadingIds(sqlDatabase);
            // The cursor is closed inside the null check here, so it is closed only when it
            // exists.
            channelList = parseChannels(sqlDatabase, session, cursor, true, downloadingIdList, true);
            sqlDatabase.closeCursor(cursor);
        }
        return channelList;
    }

    /**
     * Loads the channels of one location, app and org, highest channel_order first. The result is
     * never null: a missing cursor gives an empty list.
     */
    public ArrayList<ChannelModule> loadChannels(SqlDatabase sqlDatabase, DatabaseSession session, int locationFlag, int appId, int orgId, boolean hasModuleInfo) {
        ArrayList<ChannelModule> channelList = null;
        Cursor cursor = sqlDatabase.query(
                "channel",
                null,
                "channel_location =? AND channel_app_id =? AND channel_org_id =?",
                new String[]{String.valueOf(locationFlag), String.valueOf(appId), String.valueOf(orgId)},
                null,
                null,
                "channel_order DESC "
        );
        if (null != cursor) {
            //正在下载的列表
            ArrayList<String> downloadingIdList = DownloadRecordDao.getInstance().getDownloadingIds(sqlDatabase);
            channelList = parseChannels(sqlDatabase, session, cursor, true, downloadingIdList, hasModuleInfo);
        }
        sqlDatabase.closeCursor(cursor);
        return channelList == null ? new ArrayList<>() : channelList;
    }

    /**
     * Turns each channel row into a ChannelModule, then fills column counts for books in
     * page-column channels. Rows with no series id list are skipped unless the type is 16, 36, 37
     * or 43. Types 16 and 43 load categories instead of series and covers, and every other kept
     * type loads series and covers. All list fields are filled with empty lists rather than left
     * null.
     */
    private ArrayList<ChannelModule> parseChannels(SqlDatabase sqlDatabase, DatabaseSession session, Cursor cursor, boolean checkDownloaded, ArrayList<String> downloadingIdList, boolean hasModuleInfo) {
        ArrayList<ChannelModule> list = new ArrayList<>();

        while (cursor.moveToNext()) {
            int channelId = cursor.getInt(cursor.getColumnIndex("channel_id"));
            String channelName = cursor.getString(cursor.getColumnIndex("channel_name"));
            int channelType = cursor.getInt(cursor.getColumnIndex("channel_type"));
            int channelCompanyId = cursor.getInt(cursor.getColumnIndex("channel_company"));
            int channelAppId = cursor.getInt(cursor.getColumnIndex("channel_app_id"));
            String channelAppIdentifier = cursor.getString(cursor.getColumnIndex("channel_app_identifier"));
            String channelCompanyIdentifier = cursor.getString(cursor.getColumnIndex("channel_company_identifier"));
            int maxBookCount;
            // maxBookCount caps the books built per series. Types 1 to 3 build none (0), type 4
            // keeps 8, and any other type has no limit (-1). Example: a type 4 channel whose
            // series lists 12 book ids shows the first 8 in id-list order.
            switch (channelType) {
                case 1:
                case 2:
                case 3:
                    maxBookCount = 0;
                    break;
                case 4:
                    maxBookCount = 8;
                    break;
                default:
                    maxBookCount = -1;
                    break;
            }
            int channelOrder = cursor.getInt(cursor.getColumnIndex("channel_order"));
            String channelSeries = cursor.getString(cursor.getColumnIndex("channel_series_id"));
            int channelLocationFlag = cursor.getInt(cursor.getColumnIndex("channel_location"));
            int channelShowType = cursor.getInt(cursor.getColumnIndex("channel_show_type"));
            int channelShowInClient = cursor.getInt(cursor.getColumnIndex("channel_show_in_client"));
            String channelCode = cursor.getString(cursor.getColumnIndex("channel_identifier"));
            int channelPageLineCount = cursor.getInt(cursor.getColumnIndex("channel_page_line_count"));
            int channelTopSplitPhone = cursor.getInt(cursor.getColumnIndex("channel_top_split_phone"));
            int channelTopSplitPad = cursor.getInt(cursor.getColumnIndex("channel_top_split_pad"));
            int channelTopSplitPadLand = cursor.getInt(cursor.getColumnIndex("channel_top_split_pad_land"));
            String channelDescription = cursor.getString(cursor.getColumnIndex("channel_second_name"));
            int channelInsideSplitPhone = cursor.getInt(cursor.getColumnIndex("channel_inside_split_phone"));
            int channelInsideSplitPad = cursor.getInt(cursor.getColumnIndex("channel_inside_split_pad"));
            int channelInsideSplitPadLand = cursor.getInt(cursor.getColumnIndex("channel_inside_split_pad_land"));
            int viewCount = cursor.getInt(cursor.getColumnIndex("view_count"));
            int viewCountStatus = cursor.getInt(cursor.getColumnIndex("view_count_status"));
            int showStyle = cursor.getInt(cursor.getColumnIndex("channel_show_style"));
            int inPage = cursor.getInt(cursor.getColumnIndex("in_page"));
            int topSplit = cursor.getInt(cursor.getColumnIndex("top_split"));
            int modelPc = cursor.getInt(cursor.getColumnIndex("model_pc"));
            int modelPhone = cursor.getInt(cursor.getColumnIndex("model_phone"));
            int colorPhone = cursor.getInt(cursor.getColumnIndex("color_phone"));
            String logoPhone = cursor.getString(cursor.getColumnIndex("logo_phone"));

            int picturePosition = cursor.getInt(cursor.getColumnIndex("picture_position"));
            int channelOrgId = cursor.getInt(cursor.getColumnIndex("channel_org_id"));

            String pageBgImg = cursor.getString(cursor.getColumnIndex("channel_bg_img"));
            String pageLogoImg = cursor.getString(cursor.getColumnIndex("channel_logo"));
            int channelViewStyle = cursor.getInt(cursor.getColumnIndex("channel_view_style"));
            int channelBgColor = cursor.getInt(cursor.getColumnIndex("channel_bg_color"));
            int channelCoverRadius = cursor.getInt(cursor.getColumnIndex("channel_cover_radius"));
            int channelSlideStyle = cursor.getInt(cursor.getColumnIndex("channel_slide_style"));
            if (TextUtils.isEmpty(channelSeries)
                    && channelType != 16
                    && channelType != 36
                    && channelType != 37
                    && channelType != 43)
                continue;

            List<CategoryBean> paidChannelCategories = null;
            List<ItemGroup> seriesGroups = null;
            ArrayList<String> covers = null;
            ArrayList<String> videos = null;
            // Types 36 and 37 may have an empty series list; loadSeriesList then returns an empty
            // list without a query.
            if (channelType != 16 && channelType != 43) {
                seriesGroups = loadSeriesList(sqlDatabase, session, channelSeries, checkDownloaded, downloadingIdList, hasModuleInfo, maxBookCount);

                Pair<ArrayList<String>, ArrayList<String>> pair = loadChannelCovers(sqlDatabase, channelId);
                covers = pair.first;
                videos = pair.second;
            } else {
                paidChannelCategories = loadCategories(sqlDatabase, channelId);
            }

            if (null == covers) {
                covers = new ArrayList<>();
            }
            if (null == videos) {
                videos = new ArrayList<>();
            }
            if (null == seriesGroups) {
                seriesGroups = new ArrayList<>();
            }
            if (null == paidChannelCategories) {
                paidChannelCategories = new ArrayList<>();
            }

            // Micro lib lists start empty here; this method fills neither of them.
            ArrayList<MicroLibItem> microLibItemArrayList = new ArrayList<>();
            ArrayList<MicroLibSettingItem> microLibSettingItemArrayList = new ArrayList<>();

            ChannelModule channel = new ChannelModule(
                    channelId, channelCompanyId, channelCompanyIdentifier, channelAppIdentifier, channelType,
                    channelName, channelShowType, channelShowInClient, channelOrder, channelSeries, channelCode, channelPageLineCount,
                    channelTopSplitPhone, channelTopSplitPad, channelTopSplitPadLand, channelInsideSplitPhone, channelInsideSplitPad, channelInsideSplitPadLand,
                    channelDescription, viewCount, viewCountStatus, showStyle,
                    seriesGroups, paidChannelCategories, inPage, topSplit,
                    modelPc, modelPhone, colorPhone, logoPhone,
                    microLibItemArrayList, microLibSettingItemArrayList,
                    channelAppId, channelLocationFlag,
                    covers, null,
                    picturePosition, channelOrgId,
                    pageBgImg, pageLogoImg, channelViewStyle, channelBgColor, channelCoverRadius, channelSlideStyle,
                    videos
            );

            list.add(channel);
        }

        //加载page column
        for (ChannelModule c : list) {
            // For types 20 and 21, each book's page column is looked up by channel id and book id,
            // one query per book. A book with no stored column keeps the counts it already has.
            if (c.type == 21 || c.type == 20) {
                List<ItemGroup> itemGroups = c.groups;
                if (itemGroups != null) {
                    for (ItemGroup itemGroup : itemGroups) {
                        ArrayList<BookItem> books = itemGroup.books;
                        if (books != null) {
                            for (BookItem book : books) {
                                PageColumn column = PageColumnDao.getInstance().getPageColumn(sqlDatabase, c.id, book.id);
                                if (column != null) {
                                    book.columnCount = column.columnCount;
                                    book.columnIsOver = column.columnIsOver;
                                }
                            }
                        }
                    }
                }
            }
        }

        return list;
    }

    /**
     * Loads the series named in the comma-separated channelSeries with one IN query built by
     * BookSetDao.buildInClause. The results are then reordered to match the list, because the
     * query has no ORDER BY. An empty string returns an empty list without a query.
     */
    private List<ItemGroup> loadSeriesList(SqlDatabase sqlDatabase, DatabaseSession session, String channelSeries, boolean checkDownloaded, ArrayList<String> downloadingIdList, boolean hasModuleInfo, int maxBookCount) {
        List<ItemGroup> seriesList = new ArrayList<>();
        if (!TextUtils.isEmpty(channelSeries)) {
            StringBuilder sb = BookSetDao.buildInClause(channelSeries, "series_id");

            Cursor seriesCursor = sqlDatabase.query(
                    "series",
                    null,
                    sb.toString(),
                    null,
                    null,
                    null,
                    null
            );

            if (null != seriesCursor) {
                while (seriesCursor.moveToNext()) {
                    seriesList.add(buildSeries(
                            sqlDatabase, session, seriesCursor, checkDownloaded, false, downloadingIdList, hasModuleInfo, maxBookCount));
                }
                //先按照系列的id的顺序排序
                seriesList = orderSeries(seriesList, channelSeries);
            }
            sqlDatabase.closeCursor(seriesCursor);
        }
        return seriesList;
    }

    /**
     * Reads every value of one integer column from a table in cursor order. It is static and
     * accepts any DbReader.
     */
    public static ArrayList<Integer> loadIntColumn(DbReader dbReader, String table, String column) {
        ArrayList<Integer> list = new ArrayList<>();
        Cursor cursor = dbReader.query(table, new String[]{column}, null, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(cursor.getInt(cursor.getColumnIndex(column)));
            }
        }
        dbReader.closeCursor(cursor);
        return list;
    }

    /**
     * Returns the update_time of one book (kind one) or one series (any other kind), or 0 when no
     * row matches.
     */
    private long loadUpdateTime(SqlDatabase sqlDatabase, int typeId, int id) {
        long updateTime = 0;
        String table = PromoKindUtils.isKindOne(typeId) ? "book" : "series";
        String whereClause = PromoKindUtils.isKindOne(typeId) ? "book_id =?" : "series_id =?";

        Cursor cursor = sqlDatabase.query(
                table,
                new String[]{"update_time"},
                whereClause,
                new String[]{String.valueOf(id)},
                null,
                null,
                null
        );

        if (null != cursor) {
            while (cursor.moveToNext()) {
                updateTime = cursor.getLong(cursor.getColumnIndex("update_time"));
            }
        }
        sqlDatabase.closeCursor(cursor);
        return updateTime;
    }

    /**
     * Maps every stored id to its update_time in one query; kind one reads the book table and any
     * other kind reads the series table.
     */
    private SparseArray<Long> loadUpdateTimes(SqlDatabase sqlDatabase, int typeId) {
        SparseArray<Long> updateTimeArray = new SparseArray<>();
        String table = PromoKindUtils.isKindOne(typeId) ? "book" : "series";
        String columnId = PromoKindUtils.isKindOne(typeId) ? "book_id" : "series_id";
        Cursor cursor = sqlDatabase.query(
                table,
                new String[]{"update_time", columnId},
                null,
                null,
                null,
                null,
                null
        );
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long updateTime = cursor.getLong(cursor.getColumnIndex("update_time"));
                int id = cursor.getInt(cursor.getColumnIndex(columnId));
                updateTimeArray.put(id, updateTime);
            }
        }
        sqlDatabase.closeCursor(cursor);
        return updateTimeArray;
    }

    /**
     * Builds a BookItem from the row the cursor is on; the cursor is read but not moved.
     * Afterwards it adds download state, optional module counts, special details, optional read
     * progress, micro lib items, book text and extras. Each of these is a separate lookup, so
     * building a list of books costs several queries per book.
     */
    BookItem buildBook(SqlDatabase sqlDatabase, DatabaseSession session, Cursor cursor, boolean checkDownloaded, ArrayList<String> downloadingIdList, boolean hasModuleInfo, boolean hasReadRecord) {
        int bookId = cursor.getInt(cursor.getColumnIndex("book_id"));
        String bookIdentifier = cursor.getString(cursor.getColumnIndex("book_identifier"));
        int bookCompanyId = cursor.getInt(cursor.getColumnIndex("book_company_id"));
        String companyIdentifier = cursor.getString(cursor.getColumnIndex("book_company_identifier"));
        int bookPage = cursor.getInt(cursor.getColumnIndex("book_page"));

        String bookName = cursor.getString(cursor.getColumnIndex("book_name"));
        String bookShortName = cursor.getString(cursor.getColumnIndex("book_short_name"));
        int bookCharge = cursor.getInt(cursor.getColumnIndex("book_charge"));
        double current_price = cursor.getDouble(cursor.getColumnIndex("book_current_price"));
        double original_price = cursor.getDouble(cursor.getColumnIndex("book_original_price"));

        String bCover = cursor.getString(cursor.getColumnIndex("book_cover"));
        String bAuthor = cursor.getString(cursor.getColumnIndex("book_author"));
        String bCopyright = cursor.getString(cursor.getColumnIndex("book_copyright"));

        String bookIntro = cursor.getString(cursor.getColumnIndex("book_intro"));
        long bookTime = cursor.getLong(cursor.getColumnIndex("update_time"));

        long discount_start = cursor.getLong(cursor.getColumnIndex("discount_start"));
        long discount_end = cursor.getLong(cursor.getColumnIndex("discount_end"));
        double discount_price = cursor.getDouble(cursor.getColumnIndex("discount_price"));

        int book_trial_page = cursor.getInt(cursor.getColumnIndex("book_trial_page"));
        int book_type = cursor.getInt(cursor.getColumnIndex("book_type"));

        int viewType = cursor.getInt(cursor.getColumnIndex("book_view_type"));

        String simpleIntro = cursor.getString(cursor.getColumnIndex("book_simple_intro"));
        int showDetail = cursor.getInt(cursor.getColumnIndex("book_show_detail"));

        int baseSaleCount = cursor.getInt(cursor.getColumnIndex("book_base_sale_num"));
        int saleCount = cursor.getInt(cursor.getColumnIndex("book_sale_num"));

        long listLastUpdateTime = cursor.getLong(cursor.getColumnIndex("list_last_update_time"));

        int ordinaryVip = cursor.getInt(cursor.getColumnIndex("ordinary_vip"));
        int isShared = cursor.getInt(cursor.getColumnIndex("is_shared"));
        int downloadedModuleCount = 0;
        int downloadingModuleCount = 0;
        // Module counts stay 0 unless hasModuleInfo is set.
        if (hasModuleInfo) {
            //获取每份书的下载模块信息
            ProgressInfo progressInfo =
                    BookDownloadManager.getInstance().getProgressInfo(session, bookId);
            downloadedModuleCount = progressInfo.downloadedCount;
            downloadingModuleCount = progressInfo.downloadingCount;
        }

        //获取当前book相关的商品
        ArrayList<DownloadProgress> downloadedProgressList =
                DownloadRecordDao.getInstance().getProgressList(sqlDatabase, bookId, 1);
        //整理模块状态
        Pair<Boolean, Set<Integer>> downloadResult =
                ItemHelper.checkBookDownloads(bookId, checkDownloaded, downloadingIdList, downloadedProgressList);

        boolean downloaded;
        Set<Integer> downloadedGoodsIds;

        downloaded = downloadResult.first;
        downloadedGoodsIds = downloadResult.second;
        List<SpecialDetailItem> specialDetailList
                = loadMultimedia(session, bookId, book_type, bookCompanyId);

        //获取下载进度
        DownloadProgress downloadingProgress =
                ItemHelper.findDownloadingProgress(downloadedProgressList);

        BookItem book = new BookItem(
                bookId,
                bookIdentifier,
                bookCompanyId,
                companyIdentifier,
                bookName, bAuthor, bCopyright, bookCharge, bCover,
                current_price, original_price, bookIntro,
                bookPage, 1, downloadedModuleCount, downloadingModuleCount,
                bookTime,
                discount_start, discount_end, discount_price, book_trial_page, book_type, 0F,
                viewType, downloadedProgressList, downloaded,
                bookShortName, simpleIntro, specialDetailList, 0, showDetail, 0, baseSaleCount, saleCount,
                listLastUpdateTime, ordinaryVip, isShared
        );

        if (hasReadRecord) {
            // Media and course books take their progress from the read record. All other books
            // take it from the book itself and keep readRecord null.
            if (PromoKindUtils.isMediaBook(book.bookType) ||
                    PromoKindUtils.isCourseBook(book.bookType)) {
                book.readRecord =
                        BookShelfManager.getReadRecord(book.id, -1);

                book.readProgress =
                        BookShelfManager.getRecordProgress(
                                book.bookType, book.readRecord
                        );
            } else {
                book.readRecord = null;

                book.readProgress =
                        BookShelfManager.getBookProgress(
                                book
                        );
            }

            book.recordInfo =
                    BookShelfManager.getRecordInfo(
                            book.id
                    );
        }

        //设置上已下载并且阅读完成的书
        book.readModuleIds = downloadedGoodsIds;
        //设置下载商品
        book.downloadProgress = downloadingProgress;
        book.microLibItems =
                MicroLibManager.getInstance().getBookItems(bookId);

        // 查询bookText
        String[] bookTexts = BookTextDao.getInstance().getBookTexts(sqlDatabase, bookId);
        // An empty intro from the book table falls back to index 0 of getBookTexts. Index 1 is
        // always used as extraText.
        if (TextUtils.isEmpty(book.intro)) { // book表没有，就用text表的简介
            book.intro = bookTexts[0];
        }
        book.extraText = bookTexts[1];
        book.extras = BookExtraDao.getInstance().getExtras(session, book.id);

        return book;
    }

    /**
     * Builds an ItemGroup from the row the cursor is on. The downloaded flag starts from the
     * caller's value; when checkDownloaded is set and that value is false, it is recomputed from
     * the series' download progress. Link series get web urls and no books. Other series get their
     * books in series_book_id order, capped by maxBookCount.
     */
    ItemGroup buildSeries(SqlDatabase sqlDatabase, DatabaseSession session, Cursor seriesCursor, boolean checkDownloaded, boolean downloaded, ArrayList<String> downloadingIdList, boolean hasModuleInfo, int maxBookCount) {
        int seriesId = seriesCursor.getInt(seriesCursor.getColumnIndex("series_id"));
        int seriesAppId = seriesCursor.getInt(seriesCursor.getColumnIndex("series_app_id"));
        String seriesIdentifier = seriesCursor.getString(seriesCursor.getColumnIndex("series_identifier"));
        int seriesCompanyId = seriesCursor.getInt(seriesCursor.getColumnIndex("series_company_id"));
        String seriesCompanyIdentifier = seriesCursor.getString(seriesCursor.getColumnIndex("series_company_identifier"));
        String seriesName = seriesCursor.getString(seriesCursor.getColumnIndex("series_name"));
        String seriesShortName = seriesCursor.getString(seriesCursor.getColumnIndex("series_short_name"));
        int seriesType = seriesCursor.getInt(seriesCursor.getColumnIndex("series_type"));
        String seriesCover = seriesCursor.getString(seriesCursor.getColumnIndex("series_cover"));
        String ids = seriesCursor.getString(seriesCursor.getColumnIndex("series_book_id"));
        int seriesSellStatus = seriesCursor.getInt(seriesCursor.getColumnIndex("series_sell_status"));
        double sCurrentPrice = seriesCursor.getDouble(seriesCursor.getColumnIndex("series_current_price"));
        double sOriginalPrice = seriesCursor.getDouble(seriesCursor.getColumnIndex("series_original_price"));
        String sUrl = seriesCursor.getString(seriesCursor.getColumnIndex("series_url"));
        String sChannelCover = seriesCursor.getString(seriesCursor.getColumnIndex("series_channel_cover"));
        String sThumb = seriesCursor.getString(seriesCursor.getColumnIndex("series_thumb"));
        long updateTime = seriesCursor.getLong(seriesCursor.getColumnIndex("update_time"));
        String seriesIntro = seriesCursor.getString(seriesCursor.getColumnIndex("series_intro"));

        int seriesPageId = seriesCursor.getInt(seriesCursor.getColumnIndex("series_page_id"));
        int secondaryStatus = seriesCursor.getInt(seriesCursor.getColumnIndex("secondary_status"));
        int coverShowStatus = seriesCursor.getInt(seriesCursor.getColumnIndex("cover_show_status"));
        //获取当前系列相关的商品
        ArrayList<DownloadProgress> downloadedProgressList =
                DownloadRecordDao.getInstance().getProgressList(sqlDatabase, seriesId, 2);
        // A downloaded value of true from the caller is kept as it is, without rechecking.
        if (checkDownloaded && !downloaded) {
            Pair<Boolean, Set<Integer>> downloadResult =
                    ItemHelper.checkSeriesDownloads(downloadedProgressList);

            downloaded = downloadResult.first;
        }

        boolean isSeriesTypeLink = PromoKindUtils.isLinkSeries(seriesType);
        ArrayList<BookItem> bookList = loadBooksOfSeries(sqlDatabase, session, ids, downloaded, downloadingIdList, hasModuleInfo, maxBookCount, isSeriesTypeLink);
        ArrayList<NewsItem> webUrlList = loadWebUrlsOfSeries(sqlDatabase, isSeriesTypeLink, seriesId, seriesAppId);

        //获取下载进度
        DownloadProgress downloadingProgress =
                ItemHelper.findDownloadingProgress(downloadedProgressList);

        ItemGroup seriesContent = new ItemGroup(
                seriesId, seriesIdentifier, seriesCompanyId, seriesCompanyIdentifier, seriesName, seriesType,
                seriesCover, sThumb, seriesSellStatus, sCurrentPrice, sOriginalPrice, sUrl, sChannelCover, ids,
                bookList, 0, null, 0, 0,
                updateTime, seriesIntro, seriesPageId, webUrlList, downloadedProgressList, downloaded,
                seriesShortName, seriesAppId, secondaryStatus, coverShowStatus, null
        );
        //设置下载进度
        seriesContent.downloadProgress = downloadingProgress;
        // bookIdList is set only when the id string is not empty; otherwise it keeps whatever the
        // constructor gave it.
        if (!TextUtils.isEmpty(ids)) {
            seriesContent.bookIdList = DownloadRecordDao.getInstance().splitIds(ids);
        }
        return seriesContent;
    }

    //保存系列的下载记录
    private void saveSeriesBooks(SqlDatabase sqlDatabase, List<ChannelModule> channelModuleList) {

        // A single transaction covers the goods of every series in every channel.
        sqlDatabase.beginTransaction();
        try {
            for (ChannelModule channel : channelModuleList) {
                for (ItemGroup series : channel.groups) {
                    DownloadRecordDao.getInstance().saveGoods(sqlDatabase, series.goods, series);
                }
            }
            sqlDatabase.setTransactionSuccessful();
        } finally {
            sqlDatabase.endTransaction();
        }
    }

    /**
     * Returns an empty list for link series or an empty id string. With maxBookCount 0 the query
     * still runs but no rows are built, so the result is empty. Otherwise the books are reordered
     * to the id list and cut to the limit.
     */
    private ArrayList<BookItem> loadBooksOfSeries(SqlDatabase sqlDatabase, DatabaseSession session, String ids, boolean checkDownloaded, ArrayList<String> downloadingIdList, boolean hasModuleInfo, int maxBookCount, boolean isSeriesTypeLink) {
        ArrayList<BookItem> bookItems = new ArrayList<>();
        if (!isSeriesTypeLink && !TextUtils.isEmpty(ids)) {
            //按照id顺序加载
            StringBuilder sb = BookSetDao.buildInClause(ids, "book_id");

            Cursor bookCursor = sqlDatabase.query(
                    "book", null, sb.toString(),
                    null, null, null, null
            );

            if (null != bookCursor) {
                if (maxBookCount != 0) {
                    while (bookCursor.moveToNext()) {
                        bookItems.add(buildBook(sqlDatabase, session, bookCursor, checkDownloaded, downloadingIdList, hasModuleInfo, true));
                    }
                }
                // orderBooks stops after maxBookCount matches only when it actually reorders.
                // trimBooks then applies the limit to a list that orderBooks returned unchanged.
                bookItems = orderBooks(bookItems, ids, maxBookCount);
                trimBooks(maxBookCount, bookItems);
            }
            sqlDatabase.closeCursor(bookCursor);
        }
        return bookItems;
    }

    // 只保留前maxCount本书（-1不限制）
    private void trimBooks(int maxCount, ArrayList<BookItem> books) {
        // Removes books from the end until the size equals maxCount. Example: 10 books with a
        // limit of 8 removes the last 2. A limit of -1 or a list already within the limit is left
        // as it is.
        if (maxCount != -1) {
            int size = books.size();
            if (size > 0 && size > maxCount) {
                int removeCount = size - maxCount;
                for (int i = 0; i < removeCount; i++) {
                    books.remove(books.size() - 1);
                }
            }
        }
    }

    /**
     * Reorders books by the comma list and stops after maxCount matches (-1 for no limit).
     * Books missing from the list are dropped. Example: ids "5,3,9", books [3,9,5] gives [5,3,9],
     * or [5,3] with a limit of 2. Lists of 0 or 1 books come back unchanged.
     */
    private ArrayList<BookItem> orderBooks(ArrayList<BookItem> books, String bookIds, int maxCount) {
        ArrayList<BookItem> ordered = null;
        if (!books.isEmpty() && books.size() > 1 && !TextUtils.isEmpty(bookIds)) {
            ordered = new ArrayList<>();
            int count = 0;
            String[] idTokens = bookIds.split(",");
            for (String idToken : idTokens) {
                int bookId = Integer.parseInt(idToken);
                for (BookItem b : books) {
                    if (b.id == bookId) {
                        // The inner loop breaks right after removing the match, so it does not
                        // keep iterating over the changed list. Because the match is removed, an
                        // id listed twice can take at most one copy each time.
                        books.remove(b);
                        ordered.add(b);
                        count++;
                        break;
                    }
                }
                if (maxCount != -1 && count >= maxCount) {
                    break;
                }
            }
        }
        return ordered != null ? ordered : books;
    }

    /**
     * Reorders series to follow channelSeries. Empty or non-numeric tokens are skipped, and series
     * whose ids are not listed are dropped from the result. With 0 or 1 series, or an empty id
     * string, the input comes back unchanged. Example: "8,,2" with series [2,8] gives [8,2].
     */
    private List<ItemGroup> orderSeries(List<ItemGroup> series, String channelSeries) {
        List<ItemGroup> ordered = null;
        if (!series.isEmpty() && series.size() > 1 && !TextUtils.isEmpty(channelSeries)) {
            ordered = new ArrayList<>();
            String[] seriesIds = channelSeries.split(",");
            for (String s : seriesIds) {
                try {
                    if (!TextUtils.isEmpty(s)) {
                        int seriesId = Integer.parseInt(s);
                        for (ItemGroup group : series) {
                            if (group.id == seriesId) {
                                series.remove(group);
                                ordered.add(group);
                                break;
                            }
                        }
                    }
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return ordered != null ? ordered : series;
    }

    /**
     * Clears values and fills the book columns. Optional fields are left out when they are -1
     * (list_last_update_time, book_show_detail, is_shared) or empty (intro, simple intro). An
     * update therefore keeps the stored value instead of overwriting it with a blank or -1.
     */
    private ContentValues fillBookValues(ContentValues values, BookItem bookItem) {
        values.clear();

        values.put("book_id", bookItem.id);
        values.put("book_identifier", bookItem.identifier);
        values.put("book_company_id", bookItem.companyId);
        values.put("book_company_identifier", bookItem.companyIdentifier);
        values.put("book_page", bookItem.pageCount);
        values.put("book_name", bookItem.bookName);
        values.put("book_short_name", bookItem.shortName);
        values.put("book_author", bookItem.author);
        values.put("book_copyright", bookItem.copyright);
        values.put("book_charge", bookItem.chargeType);
        values.put("book_current_price", bookItem.currentPrice);
        values.put("book_original_price", bookItem.originalPrice);
        values.put("book_cover", bookItem.cover);
        values.put("update_time", bookItem.updateTime);
        values.put("book_view_type", bookItem.viewType);
        values.put("book_sale_num", bookItem.saleNum);
        values.put("book_base_sale_num", bookItem.baseSaleNum);

        if (bookItem.listLastUpdateTime != -1) {
            values.put("list_last_update_time", bookItem.listLastUpdateTime);
        }

        if (bookItem.showDetail != -1) {
            values.put("book_show_detail", bookItem.showDetail);
        }

        if (!TextUtils.isEmpty(bookItem.intro)) {
            values.put("book_intro", bookItem.intro);
        }

        if (!TextUtils.isEmpty(bookItem.simpleIntro)) {
            values.put("book_simple_intro", bookItem.simpleIntro);
        }

        values.put("discount_start", bookItem.discountStart);
        values.put("discount_end", bookItem.discountEnd);
        values.put("discount_price", bookItem.discountPrice);

        values.put("book_trial_page", bookItem.trialPage);
        values.put("book_type", bookItem.bookType);

        values.put("ordinary_vip", bookItem.ordinaryVip);
        if (bookItem.shared != -1)
            values.put("is_shared", bookItem.shared);
        return values;
    }

    /**
     * Columns shared by all members of a service, without member id or read flag; used for the
     * by-type update.
     */
    private void fillServiceBase(ContentValues values, int serviceId, String serviceTitle, long serviceDate, String serviceContent, String serviceUrl, int type) {
        values.clear();
        fillServiceCommon(values, serviceId, serviceTitle, serviceDate, serviceContent, serviceUrl, type);
    }

    /**
     * A complete service row for one member, used when inserting a row the member does not have
     * yet.
     */
    private void fillServiceMember(ContentValues values, int serviceId, int memberId, String serviceTitle, long serviceDate, String serviceContent, String serviceUrl, int serviceType, int readFlag) {
        values.clear();
        fillServiceCommon(values, serviceId, serviceTitle, serviceDate, serviceContent, serviceUrl, serviceType);
        values.put("service_member_id", memberId);
        values.put("service_read_type", readFlag);
    }

    /**
     * Leaves only the read flag in values, so the member row update changes nothing else.
     */
    private void fillServiceReadFlag(ContentValues values, int readFlag) {
        values.clear();
        values.put("service_read_type", readFlag);
    }

    /**
     * Does not clear values; every caller clears it first.
     */
    private void fillServiceCommon(ContentValues values, int serviceId, String serviceTitle, long serviceDate, String serviceContent, String serviceUrl, int type) {
        values.put("service_id", serviceId);
        values.put("service_title", serviceTitle);
        values.put("service_date", serviceDate);
        values.put("service_content", serviceContent);
        values.put("service_url", serviceUrl);
        values.put("service_type", type);
    }

    /**
     * Optional string columns are left out when empty, so an update keeps the stored intro, url,
     * thumb, cover and channel cover. series_book_id is always written on a non-browse save, even
     * when empty. In browse mode an empty book id list is left out, so the stored ids remain.
     */
    private ContentValues fillSeriesValues(ContentValues values, ItemGroup series, boolean isBrowse) {
        values.clear();

        values.put("series_id", series.id);
        values.put("series_app_id", series.appId);
        values.put("series_identifier", series.identifier);
        values.put("series_company_id", series.companyId);
        values.put("series_company_identifier", series.companyIdentifier);
        values.put("series_name", series.name);
        values.put("series_short_name", series.shortName);
        values.put("series_type", series.seriesType);
        values.put("series_sell_status", series.sellStatus);
        values.put("series_current_price", series.currentPrice);
        values.put("series_original_price", series.originalPrice);

        values.put("series_page_id", series.pageId);
        values.put("secondary_status", series.secondaryStatus);
        values.put("cover_show_status", series.coverShowStatus);

        if (!TextUtils.isEmpty(series.intro)) {
            values.put("series_intro", series.intro);
        }

        if (!isBrowse || !TextUtils.isEmpty(series.bookIds)) {
            values.put("series_book_id", series.bookIds);
        }
        if (!TextUtils.isEmpty(series.url)) {
            values.put("series_url", series.url);
        }
        if (!TextUtils.isEmpty(series.thumb)) {
            values.put("series_thumb", series.thumb);
        }
        if (!TextUtils.isEmpty(series.cover)) {
            values.put("series_cover", series.cover);
        }
        if (!TextUtils.isEmpty(series.channelCover)) {
            values.put("series_channel_cover", series.channelCover);
        }
        values.put("update_time", series.updateTime);
        return values;
    }

    /**
     * True when the logged-in member has a praise row for this service id and type. It returns
     * false when nobody is logged in, without running a query.
     */
    public boolean hasPraised(SqlDatabase sqlDatabase, int serviceId, int serviceType) {
        boolean result = false;
        if (BaseApplication.instance.getMember() != null) {

            Cursor cur = sqlDatabase.query(
                    "news_praise",
                    null,
                    "service_id =? AND service_type =? AND user_id =?"
                    , new String[]{String.valueOf(serviceId), String.valueOf(serviceType), String.valueOf(BaseApplication.instance.getMember().id)}
                    , null,
                    null,
                    null

            );

            if (null != cur) {
                if (cur.getCount() != 0) {
                    result = true;
                }
            }
            sqlDatabase.closeCursor(cur);
        }
        return result;
    }

    /**
     * Deleting before inserting keeps at most one praise row per service, type and user. up_count
     * on matching web_url rows is then raised to upCount only where the stored count is lower;
     * example: stored 12 with upCount 10 keeps 12. Nothing happens when nobody is logged in.
     */
    public void savePraise(SqlDatabase sqlDatabase, int modelId, int kindFlag, int upCount) {
        if (BaseApplication.instance.getMember() != null) {
            String serviceId = String.valueOf(modelId);
            String serviceType = String.valueOf(kindFlag);
            String userId = String.valueOf(BaseApplication.instance.getMember().id);

            sqlDatabase.delete("news_praise",
                    "service_id =? AND service_type =? AND user_id =?",
                    new String[]{serviceId, serviceType, userId}
            );

            ContentValues values = new ContentValues();
            values.put("service_id", serviceId);
            values.put("service_type", serviceType);
            values.put("user_id", userId);
            sqlDatabase.insert("news_praise", "service_id", values);

            //存入资讯点赞数
            values.clear();
            values.put("up_count", upCount);

            sqlDatabase.update(
                    "web_url",
                    values,
                    "service_id =? AND service_type =? AND up_count <?",
                    new String[]{serviceId, serviceType, String.valueOf(upCount)}
            );
        }
    }

    //保存系列
    private void saveSeriesOfChannels(SqlDatabase sqlDatabase, List<ChannelModule> channelModuleList) {

        // Runs with no transaction; each channel's series are saved in browse mode or not,
        // according to that channel's isBrowse.
        for (ChannelModule channel : channelModuleList) {
            boolean isBrowse = channel.isBrowse();
            getInstance().saveSeriesList(sqlDatabase, channel.groups, isBrowse);
        }
    }

    /**
     * Returns the book_type of the first matching row, or -1 when there is no row or no cursor.
     */
    public int loadBookType(SqlDatabase sqlDatabase, int id) {
        Cursor cursor = sqlDatabase.query(
                "book",
                new String[]{"book_type"},
                "book_id =?"
                , new String[]{String.valueOf(id)},
                null,
                null,
                null
        );
        int result = null != cursor && cursor.moveToNext()
                ? cursor.getInt(cursor.getColumnIndex("book_type")) : -1;
        sqlDatabase.closeCursor(cursor);
        return result;
    }

    //保存书的下载记录
    private void saveBookDetails(SqlDatabase sqlDatabase, List<ChannelModule> channelModuleList) {
        // A single transaction covers the goods of every book in every series of every channel.
        sqlDatabase.beginTransaction();
        try {
            for (ChannelModule channel : channelModuleList) {
                for (ItemGroup series : channel.groups) {
                    for (BookItem book : series.books) {
                        DownloadRecordDao.getInstance().saveGoods(sqlDatabase, book.goods, book);
                    }
                }
            }

            sqlDatabase.setTransactionSuccessful();
        } finally {
            sqlDatabase.endTransaction();
        }

    }

    /**
     * Wraps every channel's category replacement in one transaction.
     */
    private void saveChannelCategories(SqlDatabase sqlDatabase, List<ChannelModule> channelModuleList) {
        sqlDatabase.beginTransaction();
        try {
            for (ChannelModule channel : channelModuleList) {
                getInstance().saveCategories(sqlDatabase, channel.categoryList, channel.id);
            }
            sqlDatabase.setTransactionSuccessful();
        } finally {
            sqlDatabase.endTransaction();
        }
    }

    /**
     * Replaces all stored keywords: it deletes every row with an always-true condition, then
     * inserts the list in order. No transaction is used, and an empty list leaves the table empty.
     */
    public void saveSearchKeywords(SqlDatabase sqlDatabase, ArrayList<String> list) {
        ContentValues values = new ContentValues();
        //删除原来的列表
        sqlDatabase.delete("search", " 1=1 ", null);

        //插入新数据
        for (int i = 0; i < list.size(); i++) {
            String word = list.get(i);
            values.clear();
            values.put("search_keyword", word);
            sqlDatabase.insert(
                    "search",
                    "search_keyword",
                    values
            );
        }
    }

    /**
     * Returns null when the query gives no cursor; otherwise a list that may be empty, in cursor
     * order.
     */
    public ArrayList<String> loadSearchKeywords(SqlDatabase sqlDatabase) {
        ArrayList<String> list = null;
        Cursor cursor = sqlDatabase.query(
                "search",
                null,
                null,
                null,
                null,
                null,
                null
        );

        if (null != cursor) {
            list = new ArrayList<>();
            while (cursor.moveToNext()) {
                list.add(cursor.getString(cursor.getColumnIndex("search_keyword")));
            }
        }
        sqlDatabase.closeCursor(cursor);
        return list;
    }

    /**
     * Returns the logged-in member's 20 most recent search words, newest first, or null when
     * nobody is logged in. After reading, it trims the member's stored records to those 20.
     */
    public ArrayList<String> loadSearchRecords(SqlDatabase sqlDatabase) {
        ArrayList<String> list = null;
        if (null != BaseApplication.instance.getMember()) {
            String sql =
                    "SELECT search_word FROM search_record WHERE member_id =? ORDER BY search_time DESC  LIMIT 20";

            Cursor cursor = sqlDatabase.rawQuery(
                    sql,
                    new String[]{String.valueOf(BaseApplication.instance.getMember().id)}
            );

            if (null != cursor) {
                list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    list.add(cursor.getString(cursor.getColumnIndex("search_word")));
                }
            }
            sqlDatabase.closeCursor(cursor);
        }

        trimSearchRecords(sqlDatabase);

        return list;
    }

    /**
     * Upserts a search word for the logged-in member. A new word is inserted; an existing one gets
     * a fresh search_time, which moves it to the front of loadSearchRecords. No trimming is done
     * here.
     */
    public void saveSearchRecord(SqlDatabase sqlDatabase, String keyWord) {
        if (null != BaseApplication.instance.getMember()) {
            ContentValues values = new ContentValues();
            values.put("member_id", BaseApplication.instance.getMember().id);
            values.put("search_word", keyWord);
            values.put("search_time", System.currentTimeMillis());

            String[] args = {String.valueOf(BaseApplication.instance.getMember().id), keyWord};
            Cursor cursor = sqlDatabase.query(
                    "search_record",
                    new String[]{"member_id"},
                    "member_id =? AND search_word =?",
                    args,
                    null,
                    null,
                    null
            );

            int count = 0;
            if (null != cursor)
                count = cursor.getCount();

            sqlDatabase.closeCursor(cursor);

            if (count == 0) {//不存在某搜索名
                sqlDatabase.insert(
                        "search_record",
                        "member_id",
                        values);
            } else {
                sqlDatabase.update(
                        "search_record",
                        values,
                        "member_id =? AND search_word =?",
                        args
                );
            }
        }
    }

    // 只保留最近的20条搜索记录
    public void trimSearchRecords(SqlDatabase sqlDatabase) {
        if (BaseApplication.instance.getMember() != null) {
            String memberId = String.valueOf(BaseApplication.instance.getMember().id);

            // Deletes the member's rows whose word is not among the 20 newest by search_time.
            // Example: 25 distinct words are cut to the newest 20.
            sqlDatabase.execSQL(
                    "DELETE FROM search_record WHERE member_id =?  AND search_word NOT IN ( SELECT search_word FROM search_record WHERE member_id =?  ORDER BY search_time DESC LIMIT 20)",
                    new String[]{memberId, memberId});
        }
    }

    /**
     * Deletes every search record of the logged-in member; does nothing when nobody is logged in.
     */
    public void clearSearchRecords(SqlDatabase sqlDatabase) {
        //删除原来的列表
        if (null != BaseApplication.instance.getMember()) {
            String[] args = {String.valueOf(BaseApplication.instance.getMember().id)};
            sqlDatabase.delete(
                    "search_record",
                    "member_id =?",
                    args);
        }
    }

    /**
     * Copies a web url's title and summary into every service row with the same service id and
     * type, across all members.
     */
    private void saveWebUrlServiceRecord(SqlDatabase sqlDatabase, ContentValues values, NewsItem webUrl) {
        //更新服务消息
        fillServiceValues(values, webUrl.title, webUrl.summary, webUrl.serviceType);
        updateServiceByType(sqlDatabase, values, webUrl.serviceId, webUrl.serviceType);
    }

    /**
     * Reads a member's messages, newest first. Each accessory is resolved into a book (type 1) or
     * a series (type 2) target, along with that target's goods progress. Messages whose book or
     * series target cannot be loaded are left out. Messages with other accessory types are kept,
     * with a null target.
     */
    public ArrayList<MessageItem> loadMessages(SqlDatabase sqlDatabase, DatabaseSession session, int memberId, int memberType) {
        ArrayList<MessageItem> messageList = new ArrayList<>();

        String[] whereArgs = {String.valueOf(memberId)};

        // The downloading ids are loaded once and shared by every target built below.
        ArrayList<String> downloadingIdList = DownloadRecordDao.getInstance().getDownloadingIds(sqlDatabase);

        Cursor cursor = sqlDatabase.query(
                "message",
                null,
                "member_id =?",
                whereArgs,
                null,
                null,
                "message_time DESC "
        );

        if (null != cursor) {
            while (cursor.moveToNext()) {
                int msgId = cursor.getInt(cursor.getColumnIndex("message_id"));
                int readStatus = cursor.getInt(cursor.getColumnIndex("message_read_status"));
                long time = cursor.getLong(cursor.getColumnIndex("message_time"));
                String content = cursor.getString(cursor.getColumnIndex("message_content"));
                String title = cursor.getString(cursor.getColumnIndex("message_title"));
                int accessoryType = cursor.getInt(cursor.getColumnIndex("accessory_type"));
                String accessoryContent = cursor.getString(cursor.getColumnIndex("accessory_content"));
                String accessory = cursor.getString(cursor.getColumnIndex("accessory_accessory"));
                int goodsId = cursor.getInt(cursor.getColumnIndex("message_period_goods_id"));

                BaseItem target = loadMessageTarget(sqlDatabase, session, accessoryType, accessoryContent, downloadingIdList);

                DownloadProgress progress = ItemHelper.findGoodsProgress(target, goodsId);

                boolean isCanOpen = true;
                //书或系列不存在时无法打开
                if (accessoryType == 1 || accessoryType == 2) {
                    if (null == target)
                        isCanOpen = false;
                }

                if (isCanOpen) {
                    MessageItem item = new MessageItem(
                            msgId, content, title, time,
                            accessoryType, accessoryContent, accessory,
                            target, readStatus, memberId,
                            memberType, progress);

                    messageList.add(item);
                }
            }
        }

        sqlDatabase.closeCursor(cursor);

        return messageList;
    }

    /**
     * accessoryContent must be a plain integer id. Parse or load errors are swallowed and return
     * null. Series targets load with download checking on and no book limit (-1).
     */
    private BaseItem loadMessageTarget(SqlDatabase sqlDatabase, DatabaseSession session, int accessoryType, String accessoryContent, ArrayList<String> downloadingIdList) {
        BaseItem target = null;
        if (!TextUtils.isEmpty(accessoryContent)) {
            try {
                int id = Integer.parseInt(accessoryContent);
                if (accessoryType == 1) {
                    target =
                            loadBookById(sqlDatabase, session, id, false, downloadingIdList, false, false);
                } else if (accessoryType == 2) {
                    target =
                            loadSeries(sqlDatabase, session, id, true, false, downloadingIdList, false, -1);
                }
            } catch (Exception ignored) {
            }
        }
        return target;
    }

    /**
     * Special-detail items for one book, with the false flag fixed for every call.
     */
    private List<SpecialDetailItem> loadMultimedia(DatabaseSession session, int id, int bookType, int bookCompanyId) {
        return SpecialDetailDao.loadItems(session, id, bookType, false, bookCompanyId);
    }

    /**
     * Updates the rows of every member that share this service id and type.
     */
    private void updateServiceByType(SqlDatabase sqlDatabase, ContentValues values, int serviceId, int type) {
        String[] whereArgs = {String.valueOf(serviceId), String.valueOf(type)};
        sqlDatabase.update(
                "service",
                values,
                "service_id =? AND service_type =?",
                whereArgs
        );
    }

    /**
     * Updates only the single member's row for this service id and type.
     */
    private void updateServiceByMember(SqlDatabase sqlDatabase, ContentValues values, int serviceId, int type, int memberId) {
        String[] whereArgs = {String.valueOf(serviceId), String.valueOf(memberId), String.valueOf(type)};
        sqlDatabase.update(
                "service",
                values,
                "service_id =? AND service_member_id =? AND service_type =?",
                whereArgs
        );
    }

    /**
     * True when any member has a row with this service id and type.
     */
    private boolean hasServiceRecordByType(SqlDatabase sqlDatabase, int serviceId, int type) {
        String[] args = {String.valueOf(serviceId), String.valueOf(type)};
        Cursor cur = sqlDatabase.query(
                "service",
                new String[]{"service_id"},
                "service_id =? AND service_type =?",
                args,
                null,
                null,
                null
        );
        boolean result = false;

        if (null != cur)
            result = cur.getCount() != 0;

        sqlDatabase.closeCursor(cur);
        return result;
    }

    /**
     * True when this member already has a row for the service id and type.
     */
    private boolean hasServiceMemberRecord(SqlDatabase sqlDatabase, int serviceId, int type, int memberId) {
        String[] args = {String.valueOf(serviceId), String.valueOf(memberId), String.valueOf(type)};
        Cursor cur = sqlDatabase.query(
                "service",
                new String[]{"service_id"},
                "service_id =? AND service_member_id =? AND service_type =?",
                args,
                null,
                null,
                null
        );
        boolean result = false;

        if (null != cur)
            result = cur.getCount() != 0;

        sqlDatabase.closeCursor(cur);
        return result;
    }

    /**
     * Inserts one row per channel in a single transaction; replaceChannels has already deleted the
     * old rows for this key.
     */
    private void saveChannels(SqlDatabase sqlDatabase, List<ChannelModule> channelModuleList, ContentValues values) {

        sqlDatabase.beginTransaction();
        try {
            for (ChannelModule m : channelModuleList) {
                fillChannelValues(values, m);
                sqlDatabase.insert("channel", "channel_id", values);
            }
            sqlDatabase.setTransactionSuccessful();
        } finally {
            sqlDatabase.endTransaction();
        }
    }

    /**
     * Existence only: a series counts as stored without checking its books.
     */
    private boolean isItemStoredAny(SqlDatabase sqlDatabase, int kindFlag, String itemId) {
        return isItemDownloaded(sqlDatabase, kindFlag, itemId, false);
    }

    /**
     * Replaces the cover rows of each channel within one transaction.
     */
    private void updateChannelCovers(SqlDatabase sqlDatabase, List<ChannelModule> channelModuleList, ContentValues values) {

        sqlDatabase.beginTransaction();
        try {
            for (ChannelModule m : channelModuleList) {
                fillChannelValues(values, m);

                // 新增封面和视频列表
                saveChannelCovers(sqlDatabase, values, m.id, m.covers, m.coverVideos);
            }
            sqlDatabase.setTransactionSuccessful();
        } finally {
            sqlDatabase.endTransaction();
        }
    }

    /**
     * Deletes and then inserts the channel's covers. When covers or coverVideos is null, the
     * channel ends up with no cover rows. Missing videos become empty strings: 3 covers with 1
     * video store videos [v0, "", ""]. Videos beyond the cover count are not stored.
     */
    private void saveChannelCovers(SqlDatabase sqlDatabase, ContentValues values, int channelId, List<String> covers, List<String> coverVideos) {
        sqlDatabase.delete(
                "channel_cover",
                "channel_id =?",
                new String[]{String.valueOf(channelId)}
        );
        if (covers != null && coverVideos != null) {
            int coverSize = covers.size();
            int videoSize = coverVideos.size();
            for (int i = 0; i < coverSize; i++) {
                values.clear();
                values.put("channel_id", channelId);
                values.put("series_channel_cover", covers.get(i));
                values.put("series_channel_video", i < videoSize ? coverVideos.get(i) : "");
                values.put("cover_order", i);
                sqlDatabase.insert(
                        "channel_cover",
                        "channel_id",
                        values
                );
            }
        }
    }

    /**
     * Maps each ChannelModule field to the column that parseChannels reads back. It clears values
     * first and returns the same object.
     */
    public ContentValues fillChannelValues(ContentValues values, ChannelModule m) {
        values.clear();

        values.put("channel_id", m.id);
        values.put("channel_app_id", m.appId);
        values.put("channel_app_identifier", m.appIdentifier);
        values.put("channel_company", m.companyId);
        values.put("channel_company_identifier", m.companyIdentifier);
        values.put("channel_name", m.title);
        values.put("channel_show_type", m.showType);
        values.put("channel_show_in_client", m.showInClient);
        values.put("channel_type", m.type);
        values.put("channel_order", m.order);
        values.put("channel_series_id", m.seriesIds);
        values.put("channel_location", m.location);
        values.put("channel_identifier", m.identifier);
        values.put("channel_page_line_count", m.rowLimit);
        values.put("channel_top_split_phone", m.topSplitPhone);
        values.put("channel_top_split_pad", m.topSplitPad);
        values.put("channel_top_split_pad_land", m.topSplitPadLand);
        values.put("channel_second_name", m.secondName);
        values.put("channel_inside_split_phone", m.insideSplitPhone);
        values.put("channel_inside_split_pad", m.insideSplitPad);
        values.put("channel_inside_split_pad_land", m.insideSplitPadLand);
        values.put("view_count", m.viewCount);
        values.put("view_count_status", m.viewCountStatus);
        values.put("channel_show_style", m.showStyle);
        values.put("in_page", m.inPage);
        values.put("top_split", m.topSplit);
        values.put("model_pc", m.modelPc);
        values.put("model_phone", m.modelPhone);
        values.put("color_phone", m.colorPhone);
        values.put("logo_phone", m.logoPhone);

        values.put("picture_position", m.picturePosition);
        values.put("channel_org_id", m.orgId);
        values.put("channel_bg_img", m.bgImg);
        values.put("channel_logo", m.logo);
        values.put("channel_view_style", m.viewStyle);
        values.put("channel_bg_color", m.backgroundColor);
        values.put("channel_cover_radius", m.coverRadius);
        values.put("channel_slide_style", m.slideStyle);

        return values;
    }

    /**
     * For each series, saves its books with saveBooks, which returns early on an empty list, and
     * then saves the books' page columns under the channel id.
     */
    private void saveChannelSeriesContent(SqlDatabase sqlDatabase, DatabaseSession session, List<ChannelModule> channelModuleList) {
        for (ChannelModule channel : channelModuleList) {
            for (ItemGroup series : channel.groups) {
                getInstance().saveBooks(sqlDatabase, session, series.books);
                //保存bookPageColumn
                PageColumnDao.getInstance().saveColumns(sqlDatabase, series.books, channel.id);
            }
        }
    }

    /**
     * True when at least one row in the table has the given value in columnId.
     */
    private boolean existsRow(SqlDatabase sqlDatabase, String table, String columnId, String id) {
        String whereClause = columnId + " =?";
        String[] queryArgs = {id};

        Cursor cur = sqlDatabase.query(
                table,
                new String[]{columnId},
                whereClause,
                queryArgs,
                null,
                null,
                null
        );

        int count = 0;
        if (null != cur)
            count = cur.getCount();
        sqlDatabase.closeCursor(cur);
        return count != 0;
    }

    //保存资讯
    private void saveSeriesWebUrls(SqlDatabase sqlDatabase, List<ChannelModule> channelModuleList) {
        // isForceUpdate is true here, so the relation step is skipped for intro-type series during
        // a channel refresh.
        sqlDatabase.beginTransaction();
        try {
            for (ChannelModule channel : channelModuleList) {
                for (ItemGroup series : channel.groups) {
                    getInstance().saveWebUrlsDetail(sqlDatabase, series, true, channel);
                }
            }
            sqlDatabase.setTransactionSuccessful();
        } finally {
            sqlDatabase.endTransaction();
        }
    }

    /**
     * Builds a NewsItem from the joined row. The praise state is looked up separately for each
     * row, which costs one query per item.
     */
    private NewsItem buildWebUrl(SqlDatabase sqlDatabase, Cursor cursor) {
        int webOrder = cursor.getInt(cursor.getColumnIndex("web_order"));
        int webId = cursor.getInt(cursor.getColumnIndex("id"));
        int seriesId = cursor.getInt(cursor.getColumnIndex("series_id"));
        String wTitle = cursor.getString(cursor.getColumnIndex("title"));
        String wSummary = cursor.getString(cursor.getColumnIndex("summary"));
        int serviceType = cursor.getInt(cursor.getColumnIndex("service_type"));
        int serviceId = cursor.getInt(cursor.getColumnIndex("service_id"));

        int wType = cursor.getInt(cursor.getColumnIndex("type"));
        int wItemType = cursor.getInt(cursor.getColumnIndex("item_type"));
        int wExtend = cursor.getInt(cursor.getColumnIndex("extend"));

        int wUpCount = cursor.getInt(cursor.getColumnIndex("up_count"));
        String wUrl = cursor.getString(cursor.getColumnIndex("url"));
        String wFrom = cursor.getString(cursor.getColumnIndex("web_from"));
        String wImageUrl = cursor.getString(cursor.getColumnIndex("image_url"));

        boolean isPraised =
                hasPraised(sqlDatabase, serviceId, serviceType);

        long startTime = cursor.getLong(cursor.getColumnIndex("start_time"));
        long endTime = cursor.getLong(cursor.getColumnIndex("end_time"));
        String startTimeStr = cursor.getString(cursor.getColumnIndex("start_time_str"));
        String endTimeStr = cursor.getString(cursor.getColumnIndex("end_time_str"));

        int showTitle = cursor.getInt(cursor.getColumnIndex("show_title"));
        int showPraise = cursor.getInt(cursor.getColumnIndex("show_praise"));
        int showComment = cursor.getInt(cursor.getColumnIndex("show_comment"));
        int showShare = cursor.getInt(cursor.getColumnIndex("show_share"));
        int imagePosition = cursor.getInt(cursor.getColumnIndex("image_position"));
        int commentCount = cursor.getInt(cursor.getColumnIndex("comment_count"));
        int shareCount = cursor.getInt(cursor.getColumnIndex("share_count"));
        String journalImgUrl = cursor.getString(cursor.getColumnIndex("journal_img_url"));
        long createTime = cursor.getLong(cursor.getColumnIndex("create_time"));
        int relateBookId = cursor.getInt(cursor.getColumnIndex("book_id"));
        String bgmUrl = cursor.getString(cursor.getColumnIndex("bgm_url"));
        String bgmName = cursor.getString(cursor.getColumnIndex("bgm_name"));
        String bgmTime = cursor.getString(cursor.getColumnIndex("bgm_time"));

        int showRead = cursor.getInt(cursor.getColumnIndex("show_read"));
        int showTime = cursor.getInt(cursor.getColumnIndex("show_time"));
        int showSource = cursor.getInt(cursor.getColumnIndex("show_source"));
        int readCount = cursor.getInt(cursor.getColumnIndex("read_count"));

        return new NewsItem(
                webId, seriesId, wTitle, wSummary, webOrder,
                serviceType, serviceId, wType, wItemType, wExtend, wUrl, wImageUrl,
                isPraised, wFrom, wUpCount,
                startTime, startTimeStr, endTime, endTimeStr,
                showTitle, showPraise, showComment, showShare, imagePosition,
                commentCount, shareCount, journalImgUrl, createTime, relateBookId,
                bgmUrl, bgmName, bgmTime, showRead, showTime, showSource, readCount);
    }

    /**
     * Returns {matching row count, read_count of the first row}; the read count is -1 when no row
     * matches.
     */
    private int[] loadWebUrlReadCounts(SqlDatabase sqlDatabase, String where, String[] whereArg) {
        Cursor cursor = sqlDatabase.query(
                "web_url",
                new String[]{"read_count"},
                where,
                whereArg,
                null,
                null,
                null
        );
        int rowCount = 0;
        int oldReadCount = -1;
        if (null != cursor) {
            rowCount = cursor.getCount();
            if (cursor.moveToNext()) {
                oldReadCount = cursor.getInt(cursor.getColumnIndex("read_count"));
            }
        }
        sqlDatabase.closeCursor(cursor);

        return new int[]{rowCount, oldReadCount};
    }

    /**
     * Fields equal to -10086 (id, series id, order, item type, extend) or -1 (create time, book
     * id), and empty strings, are left out so that an update keeps the stored values. Service id
     * and type, counts, urls and display flags are always written.
     */
    private void fillWebUrlValues(ContentValues values, NewsItem webUrl) {
        values.clear();
        if (webUrl.id != -10086) {
            values.put("id", webUrl.id);
        }
        if (webUrl.seriesId != -10086) {
            values.put("series_id", webUrl.seriesId);
        }
        if (!TextUtils.isEmpty(webUrl.title)) {
            values.put("title", webUrl.title);
        }
        if (!TextUtils.isEmpty(webUrl.summary)) {
            values.put("summary", webUrl.summary);
        }

        if (webUrl.order != -10086) {
            values.put("web_order", webUrl.order);
        }
        values.put("service_type", webUrl.serviceType);
        values.put("service_id", webUrl.serviceId);
        values.put("type", webUrl.type);

        if (webUrl.itemType != -10086) {
            values.put("item_type", webUrl.itemType);
        }
        if (webUrl.extend != -10086) {
            values.put("extend", webUrl.extend);
        }

        values.put("url", webUrl.url);
        values.put("image_url", webUrl.imageUrl);
        values.put("up_count", webUrl.upCount);

        values.put("web_from", webUrl.from);

        values.put("start_time", webUrl.startTime);
        values.put("start_time_str", webUrl.startTimeStr);
        values.put("end_time", webUrl.endTime);
        values.put("end_time_str", webUrl.endTimeStr);
        values.put("show_title", webUrl.showTitle);
        values.put("show_praise", webUrl.showPraise);
        values.put("show_comment", webUrl.showComment);
        values.put("show_share", webUrl.showShare);
        values.put("image_position", webUrl.imagePosition);
        values.put("comment_count", webUrl.commentCount);
        values.put("share_count", webUrl.shareCount);
        values.put("journal_img_url", webUrl.journalImgUrl);
        if (webUrl.createTime != -1)
            values.put("create_time", webUrl.createTime);
        if (webUrl.bookId != -1)
            values.put("book_id", webUrl.bookId);
        if (!TextUtils.isEmpty(webUrl.bgmUrl))
            values.put("bgm_url", webUrl.bgmUrl);
        if (!TextUtils.isEmpty(webUrl.bgmName))
            values.put("bgm_name", webUrl.bgmName);
        if (!TextUtils.isEmpty(webUrl.bgmTime))
            values.put("bgm_time", webUrl.bgmTime);

        values.put("show_read", webUrl.showRead);
        values.put("show_time", webUrl.showTime);
        values.put("show_source", webUrl.showSource);
        values.put("read_count", webUrl.readCount);
    }

    /**
     * Clears values and keeps only the service text columns and type, which is what the by-type
     * update applies to all members.
     */
    private void fillServiceValues(ContentValues values, String wTitle, String wSummary, int wType) {
        values.clear();
        values.put("service_title", wTitle);
        values.put("service_content", wSummary);
        values.put("service_type", wType);
    }

    /**
     * Book identifiers go into the book maps for kind one and into the series maps for kind two;
     * other kinds add nothing. String.valueOf turns a null identifier into "null".
     */
    private void collectItemIdentifiers(HashMap<String, String> bookIdentifiers, HashMap<String, String> bookCompanyIdentifiers,
                                        HashMap<String, String> seriesIdentifiers, HashMap<String, String> seriesCompanyIdentifiers, ShelfItem item) {
        if (PromoKindUtils.isKindOne(item.type)) {
            bookIdentifiers.put(String.valueOf(item.id), String.valueOf(item.identifier));
            bookCompanyIdentifiers.put(String.valueOf(item.id), String.valueOf(item.companyIdentifier));
        } else if (PromoKindUtils.isKindTwo(item.type)) {
            seriesIdentifiers.put(String.valueOf(item.id), String.valueOf(item.identifier));
            seriesCompanyIdentifiers.put(String.valueOf(item.id), String.valueOf(item.companyIdentifier));
        }
    }

    /**
     * Counts the ids in the new comma list that are absent from the old one. Example: old "1,2"
     * and new "2,3,4" give a count of 2 and ids [3,4]. Removed ids are not counted. It then hands
     * off to updateSeriesAndShelf and returns whether any new id lacks a book row.
     */
    boolean updateSeriesBooks(SqlDatabase sqlDatabase, int seriesId, String seriesBookIds, String oldBookIds, boolean isBrowse) {
        ArrayList<String> newBookIdList = new ArrayList<>();
        ArrayList<String> newIds =
                DownloadRecordDao.getInstance().splitIds(seriesBookIds);
        ArrayList<String> oldIds =
                DownloadRecordDao.getInstance().splitIds(oldBookIds);

        int newBookCount = 0;
        if (!newIds.isEmpty()) {
            boolean hasOldIds = !oldIds.isEmpty();
            for (String id : newIds) {
                //增加的id不在原id之中
                if (!hasOldIds || !oldIds.contains(id)) {
                    newBookCount++;
                    newBookIdList.add(id);
                }
            }
        }

        return updateSeriesAndShelf(sqlDatabase, seriesId, null, isBrowse, seriesBookIds, newBookCount, newBookIdList);
    }

    /**
     * Writes the book ids, skipped when browsing with empty ids, and a non-empty thumb; the series
     * update is skipped when neither applies. With a logged-in member and new books, it sets
     * item_add_book_count on that member's type 2 shelf entry for this series; the value replaces
     * the stored one rather than adding to it. It returns hasMissingItems for the new ids.
     */
    public boolean updateSeriesAndShelf(SqlDatabase sqlDatabase, int seriesId, String thumb, boolean isBrowse, String bookIds, int newBookCount, ArrayList<String> newBookIdList) {
        ContentValues values = new ContentValues();

        //更新数据内的新books
        if (!isBrowse || !TextUtils.isEmpty(bookIds)) {
            values.put("series_book_id", bookIds);
        }
        if (!TextUtils.isEmpty(thumb)) {
            values.put("series_thumb", thumb);
        }

        if (values.size() > 0) {
            sqlDatabase.update(
                    "series",
                    values,
                    "series_id =?",
                    new String[]{String.valueOf(seriesId)}
            );
        }

        if (null != BaseApplication.instance.getMember() && newBookCount > 0) {
            values.clear();
            values.put("item_add_book_count", newBookCount);

            sqlDatabase.update(
                    "book_shelf",
                    values,
                    "member_id =? AND type =? AND id =?",
                    new String[]{
                            String.valueOf(BaseApplication.instance.getMember().id),
                            String.valueOf(2),
                            String.valueOf(seriesId)
                    }
            );
        }

        return hasMissingItems(sqlDatabase, newBookIdList);
    }

    /**
     * Counts the member's messages whose read status is 1.
     */
    public int countUnreadMessages(SqlDatabase sqlDatabase, int memberId) {
        Cursor cursor = sqlDatabase.query(
                "message",
                new String[]{"message_id"},
                "member_id =? AND message_read_status =?",
                new String[]{String.valueOf(memberId), String.valueOf(1)},
                null,
                null,
                null
        );

        int unreadCount = 0;
        if (null != cursor) {
            unreadCount = cursor.getCount();
        }
        sqlDatabase.closeCursor(cursor);
        return unreadCount;
    }

    /**
     * Inserts every message as a new row. message_period_goods_id is written only when goods are
     * present. The message count is refreshed even when the list is empty.
     */
    public void saveMessages(SqlDatabase sqlDatabase, ArrayList<MessageItem> list, int memberId) {
        if (!list.isEmpty()) {
            ContentValues values = new ContentValues();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                MessageItem msgItem = list.get(i);
                values.clear();
                values.put("member_id", msgItem.memberId);
                values.put("member_type", msgItem.memberType);
                values.put("message_read_status", msgItem.readStatus);

                values.put("message_content", msgItem.content);
                values.put("message_title", msgItem.title);
                values.put("message_id", msgItem.id);
                values.put("message_time", msgItem.time);
                values.put("accessory_type", msgItem.accessoryType);
                values.put("accessory_content", msgItem.accessoryContent);
                values.put("accessory_accessory", msgItem.accessory);
                if (null != msgItem.goods)
                    values.put("message_period_goods_id", msgItem.goods.goodsId);
                sqlDatabase.insert(
                        "message",
                        "member_id",
                        values
                );
            }
        }
        ItemHelper.refreshMessageCount(memberId);
    }

    /**
     * Saves each service and pushes its non-empty title and summary to web_url rows with the same
     * service id and type. The values object is shared by both steps and cleared by each one.
     * Service rows with id -10086 are deleted afterwards.
     */
    public void saveServices(SqlDatabase sqlDatabase, ArrayList<ServiceItem> serviceItemList, int memberId) {
        if (null != serviceItemList && !serviceItemList.isEmpty()) {
            ContentValues values = new ContentValues();
            for (ServiceItem item : serviceItemList) {
                saveService(sqlDatabase, memberId, values, item);
                updateWebUrlText(
                        sqlDatabase,
                        values,
                        item.id,
                        item.serviceType,
                        item.title,
                        item.content
                );
            }

            //删除id为-10086的记录
            sqlDatabase.delete(
                    "service",
                    "service_id =?",
                    new String[]{String.valueOf(-10086)}
            );
        }
    }

    /**
     * Both title and summary must be non-empty, otherwise the web_url rows are left untouched.
     */
    private void updateWebUrlText(SqlDatabase sqlDatabase, ContentValues values, int serviceId, int serviceType, String title, String summary) {
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(summary)) {
            values.clear();
            values.put("title", title);
            values.put("summary", summary);
            sqlDatabase.update(
                    "web_url",
                    values,
                    "service_id =? AND service_type =?",
                    new String[]{String.valueOf(serviceId), String.valueOf(serviceType)}
            );
        }
    }

    /**
     * Returns true as soon as one id has no book row, and false for an empty list. An exception is
     * logged and the method returns false. It is static, so it reaches the repository through
     * getInstance.
     */
    private static boolean hasMissingItems(SqlDatabase sqlDatabase, ArrayList<String> list) {
        try {
            if (!list.isEmpty()) {
                for (String id : list) {
                    if (!getInstance().isItemStoredAny(sqlDatabase, 1, id)) {//任何一个没下载都可以提示更新
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        return false;
    }

}
