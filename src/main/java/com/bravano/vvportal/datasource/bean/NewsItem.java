/*
 * Serializable holder for one web item of a series. Its constructor copies every argument into the
 * field of the same name, in order, with no checks or conversions, so the sentinel values noted on
 * the fields pass through as given. The object does no other work; all of its meaning comes from
 * whoever builds and reads it.
 */
package com.bravano.vvportal.datasource.bean;

import java.io.Serializable;

/**
 * A web (news or link) item of a series (row of table web_url).
 */
public class NewsItem implements Serializable {
    /**
     * Kept fixed so that a serialized instance still reads back after fields are added; changing
     * it makes older serialized copies fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /** Web item id (web_url.id, rel_web_url_series.web_url_id); -10086 = unset. */
    public int id;
    /** -10086 = unset. */
    public int seriesId;
    public String title;
    public String summary;
    /** -10086 = unset. */
    public int order;
    public int serviceType;
    public int serviceId;
    public int type;
    /** -10086 = unset. */
    public int itemType;
    /** -10086 = unset. */
    public int extend;
    public String url;
    public String imageUrl;
    public boolean praised;
    public String from;
    public int upCount;
    /**
     * The numeric times and their text forms are separate fields, and nothing here keeps a long
     * and its string in step.
     */
    public long startTime;
    public String startTimeStr;
    public long endTime;
    public String endTimeStr;
    public int showTitle;
    public int showPraise;
    public int showComment;
    public int showShare;
    public int imagePosition;
    public int commentCount;
    public int shareCount;
    public String journalImgUrl;
    /** -1 = unset. */
    public long createTime;
    /** Related book; -1 = unset. */
    public int bookId;
    public String bgmUrl;
    public String bgmName;
    public String bgmTime;
    public int showRead;
    public int showTime;
    public int showSource;
    public int readCount;

    /**
     * The arguments are positional and many share a type (int, String, long), so swapping two
     * neighbours still compiles and silently puts a value into the wrong field; callers must
     * follow this exact order.
     */
    public NewsItem(int id, int seriesId, String title, String summary, int order, int serviceType,
                    int serviceId, int type, int itemType, int extend, String url, String imageUrl,
                    boolean praised, String from, int upCount, long startTime, String startTimeStr,
                    long endTime, String endTimeStr, int showTitle, int showPraise, int showComment,
                    int showShare, int imagePosition, int commentCount, int shareCount, String journalImgUrl,
                    long createTime, int bookId, String bgmUrl, String bgmName, String bgmTime, int showRead,
                    int showTime, int showSource, int readCount) {
        // Nothing is checked or defaulted, so null strings and unset sentinels are stored as
        // passed.
        this.id = id;
        this.seriesId = seriesId;
        this.title = title;
        this.summary = summary;
        this.order = order;
        this.serviceType = serviceType;
        this.serviceId = serviceId;
        this.type = type;
        this.itemType = itemType;
        this.extend = extend;
        this.url = url;
        this.imageUrl = imageUrl;
        this.praised = praised;
        this.from = from;
        this.upCount = upCount;
        this.startTime = startTime;
        this.startTimeStr = startTimeStr;
        this.endTime = endTime;
        this.endTimeStr = endTimeStr;
        this.showTitle = showTitle;
        this.showPraise = showPraise;
        this.showComment = showComment;
        this.showShare = showShare;
        this.imagePosition = imagePosition;
        this.commentCount = commentCount;
        this.shareCount = shareCount;
        this.journalImgUrl = journalImgUrl;
        this.createTime = createTime;
        this.bookId = bookId;
        this.bgmUrl = bgmUrl;
        this.bgmName = bgmName;
        this.bgmTime = bgmTime;
        this.showRead = showRead;
        this.showTime = showTime;
        this.showSource = showSource;
        this.readCount = readCount;
    }
}
