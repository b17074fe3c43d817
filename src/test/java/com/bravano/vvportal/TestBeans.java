/*
 * Builds the app's data beans through their long constructors, varying only the values a test
 * cares about and fixing the rest. It composes them upward: books into series groups, groups into
 * home channels, and channels into rows stored in the database. group and homeChannel derive the
 * comma-separated id lists and cover names from their parts, so callers name each id once.
 */
package com.bravano.vvportal;

import com.bravano.vvportal.activity.MainActivity;
import com.bravano.vvportal.database.access.session.DatabaseManager;
import com.bravano.vvportal.database.access.session.DatabaseSession;
import com.bravano.vvportal.database.content.ContentRepository;
import com.bravano.vvportal.database.helper.core.DbManager;
import com.bravano.vvportal.database.helper.core.SqlDatabase;
import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.CategoryBean;
import com.bravano.vvportal.datasource.bean.CategoryChild;
import com.bravano.vvportal.datasource.bean.ChannelModule;
import com.bravano.vvportal.datasource.bean.DownloadProgress;
import com.bravano.vvportal.datasource.bean.ItemGroup;
import com.bravano.vvportal.datasource.bean.NewsItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Beans with the given values and plain defaults, for the tests.
 */
public class TestBeans {

    public static BookItem book(int id, int bookType) {
        // Only id and bookType vary and every other argument is fixed, so two books differ only in
        // their id-derived strings and their type.
        return new BookItem(id, "b" + id, 2, "c2", "Book " + id, "Author", "", 0, "", 0, 0, "", 10, 1, 0, 0, 0L,
                0L, 0L, 0, 0, bookType, 0F, 0, null, false, "", "", null, 0, -1, 0, 0, 0, -1L, 0, -1);
    }

    public static NewsItem news(int id, int seriesId, int order) {
        // Only id, seriesId and order vary; every other argument is fixed.
        return new NewsItem(id, seriesId, "News " + id, "", order, 2, 70, 1, -10086, -10086, "", "", false, "",
                0, 0L, "", 0L, "", 1, 1, 1, 1, 0, 0, 0, "", -1L, -1, "", "", "", 1, 1, 1, 0);
    }

    /** A series of the given type (0 plain, 1 special, 2 link) listing bookIds, with these books and web items. */
    public static ItemGroup series(int id, int seriesType, String bookIds, List<BookItem> books, List<NewsItem> webUrls) {
        // books and webUrls are copied into new ArrayLists, so the group holds mutable lists even
        // when it is given Collections.emptyList().
        return new ItemGroup(id, "s" + id, 2, "c2", "Series " + id, seriesType, "", "", 0, 0, 0, "", "", bookIds,
                new ArrayList<>(books), 0, null, 0, 0, 0L, "", 0, new ArrayList<>(webUrls), null, false, "", 9, 0, 0,
                null);
    }

    /** A channel of app 9, org 3 at location 1, without categories and covers. */
    public static ChannelModule channel(int id, int type, int order, String seriesIds, List<ItemGroup> groups) {
        return new ChannelModule(id, 2, "c2", "a9", type, "Channel " + id, 0, 1, order, seriesIds, "ch" + id, 0,
                0, 0, 0, 0, 0, 0, "", 0, 0, 0, new ArrayList<>(groups), new ArrayList<>(), 0, 0, 0, 0, 0, "",
                new ArrayList<>(), new ArrayList<>(), 9, 1, new ArrayList<>(), null, 0, 3, "", "", 0, 0, 0, 0,
                new ArrayList<>());
    }

    public static CategoryBean category(int id, String name, int order, CategoryChild... children) {
        // The varargs children are copied into a new ArrayList, which is empty when none are
        // passed.
        return new CategoryBean(id, 9, "a9", 2, "c2", name, 5, new ArrayList<>(Arrays.asList(children)), order, 0,
                "", -1, "", "");
    }

    public static CategoryChild categoryChild(int id, String name, int order) {
        return new CategoryChild(id, 9, "a9", 2, "c2", -1, name, 3, order, 0, -1);
    }

    public static DownloadProgress goods(int recordId, int goodsId) {
        // Sets only the record id, the goods id and a fixed price of 1.5; the other fields keep
        // DownloadProgress's defaults.
        DownloadProgress goods = new DownloadProgress();
        goods.id = recordId;
        goods.goodsId = goodsId;
        goods.price = 1.5;
        return goods;
    }

    /** A series of this type with books of these ids, listed in that order. */
    public static ItemGroup group(int id, int seriesType, int... bookIds) {
        List<BookItem> books = new ArrayList<>();
        StringBuilder ids = new StringBuilder();
        for (int bookId : bookIds) {
            books.add(book(bookId, 1));
            // The separator is added only after the first id, so ids 1, 2, 3 give "1,2,3". No ids
            // give an empty string and no books. Every book is of type 1.
            ids.append(ids.length() == 0 ? "" : ",").append(bookId);
        }
        return series(id, seriesType, ids.toString(), books, Collections.emptyList());
    }

    /** A home channel of this show type with these groups, each with a cover; the first is shown first. */
    public static ChannelModule homeChannel(int id, int showType, int rowLimit, ItemGroup... groups) {
        StringBuilder seriesIds = new StringBuilder();
        ArrayList<String> covers = new ArrayList<>();
        for (ItemGroup group : groups) {
            // Groups 20 and 21 give series ids "20,21" and covers c20.png and c21.png, the same
            // names that AppStart's withCovers writes.
            seriesIds.append(seriesIds.length() == 0 ? "" : ",").append(group.id);
            covers.add("c" + group.id + ".png");
        }
        // The fields set below overwrite what this constructor call put in.
        ChannelModule channel = channel(id, 4, -id, seriesIds.toString(), Arrays.asList(groups));
        channel.title = "Channel " + id;
        channel.showType = showType;
        channel.rowLimit = rowLimit;
        channel.covers = covers;
        // App and company come from the app's config instead of channel's 9 and 3, so they match
        // the ids that storeHome hands to replaceChannels.
        channel.appId = BaseApplication.instance.config.appId;
        channel.orgId = BaseApplication.instance.config.companyId;
        return channel;
    }

    /** Stores these channels as the home page's, with their books. */
    public static void storeHome(ChannelModule... channels) {
        // Books are gathered from every group of every channel, so a book that sits in two groups
        // is added twice.
        ArrayList<BookItem> books = new ArrayList<>();
        for (ChannelModule channel : channels) {
            for (ItemGroup group : channel.groups) {
                books.addAll(group.books);
            }
        }
        SqlDatabase db = DbManager.getInstance().openDatabase();
        DatabaseSession session = DatabaseManager.getInstance().openSession();
        // Replaces the channels stored for MainActivity.HOME_LOCATION under the configured app and
        // company, then saves the books within the same database and session.
        ContentRepository.getInstance().replaceChannels(db, session, Arrays.asList(channels),
                MainActivity.HOME_LOCATION, BaseApplication.instance.config.appId,
                BaseApplication.instance.config.companyId);
        ContentRepository.getInstance().saveBooks(db, session, books);
        // The session and database are closed in the reverse order of opening.
        DatabaseManager.getInstance().closeSession();
        DbManager.getInstance().closeDatabase();
    }
}
