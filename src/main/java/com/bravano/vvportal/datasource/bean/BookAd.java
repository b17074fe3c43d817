package com.bravano.vvportal.datasource.bean;

/**
 * An advert shown with a book: its media url and how long it plays (row of book_ad).
 */
public class BookAd {
    /**
     * Immutable: all three fields are final and only the constructor sets them.
     */
    private final int id;
    private final String url;
    private final long duration;

    public BookAd(int id, String url, long duration) {
        this.id = id;
        this.url = url;
        this.duration = duration;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public long getDuration() {
        return duration;
    }
}
