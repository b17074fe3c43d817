package com.bravano.vvportal.datasource.bean;

/**
 * Page column state of a book in a channel (row of table page_column).
 */
public class PageColumn {
    /**
     * Keyed by channel and book together, so one book can carry a separate column state in each
     * channel.
     */
    public int channelId;
    public int bookId;
    public int columnCount;
    public int columnIsOver;

    public PageColumn(int channelId, int bookId, int columnCount, int columnIsOver) {
        this.channelId = channelId;
        this.bookId = bookId;
        this.columnCount = columnCount;
        this.columnIsOver = columnIsOver;
    }
}
