package com.bravano.vvportal.datasource.bean;

import com.bravano.vvportal.util.PromoKindUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A series (row of table series): a group of books and/or web items.
 */
public class ItemGroup extends BaseItem {
    private static final long serialVersionUID = 1L;

    public String name;
    public String shortName;
    public int seriesType;
    public String cover;
    public String thumb;
    public int sellStatus;
    public double currentPrice;
    public double originalPrice;
    public String url;
    public String channelCover;
    /** Comma list of book ids, as stored in series_book_id. */
    public String bookIds;
    /** bookIds split into a list. */
    public ArrayList<String> bookIdList;
    /**
     * Stored as passed, not copied.
     */
    public ArrayList<BookItem> books;
    public long updateTime;
    public String intro;
    public int pageId;
    public ArrayList<NewsItem> webUrls;
    public int appId;
    public int secondaryStatus;
    public int coverShowStatus;

    /** Image folder name of the series on the image server. */
    public String imageKey;
    public int kind;
    public int itemType;
    public int itemId;
    public String extraInfo;
    /** Books added since the member last opened the series on the shelf. */
    public int addBookCount;
    /** Book id to its index in books. */
    public HashMap<Integer, Integer> indexMap;

    /**
     * Arguments named reserved are not stored. imageKey, kind, itemType, itemId, extraInfo,
     * addBookCount, bookIdList and indexMap keep their defaults.
     */
    public ItemGroup(int id, String identifier, int companyId, String companyIdentifier, String name,
                     int seriesType, String cover, String thumb, int sellStatus, double currentPrice,
                     double originalPrice, String url, String channelCover, String bookIds,
                     ArrayList<BookItem> books, int reserved1, Object reserved2, int reserved3, int reserved4,
                     long updateTime, String intro, int pageId, ArrayList<NewsItem> webUrls,
                     ArrayList<DownloadProgress> goods, boolean downloaded, String shortName, int appId,
                     int secondaryStatus, int coverShowStatus, Object reserved5) {
        this.id = id;
        this.identifier = identifier;
        this.companyId = companyId;
        this.companyIdentifier = companyIdentifier;
        this.name = name;
        this.seriesType = seriesType;
        this.cover = cover;
        this.thumb = thumb;
        this.sellStatus = sellStatus;
        this.currentPrice = currentPrice;
        this.originalPrice = originalPrice;
        this.url = url;
        this.channelCover = channelCover;
        this.bookIds = bookIds;
        this.books = books;
        this.updateTime = updateTime;
        this.intro = intro;
        this.pageId = pageId;
        this.webUrls = webUrls;
        this.goods = goods;
        this.downloaded = downloaded;
        this.shortName = shortName;
        this.appId = appId;
        this.secondaryStatus = secondaryStatus;
        this.coverShowStatus = coverShowStatus;
    }

    /** Series type 3 is an intro page of its channel; a forced save keeps its web item links. */
    public boolean isIntroType() {
        return PromoKindUtils.isKindThree(seriesType);
    }

    /**
     * A series reports seriesType as its stat type, as BookItem reports bookType.
     */
    @Override
    public int getStatType() {
        return seriesType;
    }
}
