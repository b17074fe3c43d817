package com.bravano.vvportal.datasource.bean;

import java.io.Serializable;

/**
 * One entry of the member's bookshelf (row of table book_shelf) with its book or series.
 */
public class BookShelfItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 1 book, 2 series. */
    public int type;
    public long addTime;
    public int orderNo;
    /** A BookItem for type 1, an ItemGroup for type 2. */
    public BaseItem book;
    public boolean marked;
    /**
     * Not set by the constructor, so a new entry starts with status 0.
     */
    public int status;

    /**
     * Nothing here checks that book matches type: pass a BookItem with 1 and an ItemGroup with 2.
     */
    public BookShelfItem(int type, long addTime, int orderNo, BaseItem book, boolean marked) {
        this.type = type;
        this.addTime = addTime;
        this.orderNo = orderNo;
        this.book = book;
        this.marked = marked;
    }
}
