/*
 * Holds one bookcase entry: a user, a book with its company, and when it was added. All fields are
 * final and set once in the constructor, so a change needs a new instance.
 */
package com.bravano.vvportal.datasource.bean;

/**
 * A book the member put in the bookcase (row of table BookcaseRecord).
 */
public class BookcaseRecord {
    private final int userId;
    private final int bookId;
    private final int bookCompanyId;
    private final long addTime;

    public BookcaseRecord(int userId, int bookId, int bookCompanyId, long addTime) {
        this.userId = userId;
        this.bookId = bookId;
        this.bookCompanyId = bookCompanyId;
        this.addTime = addTime;
    }

    public int getUserId() {
        return userId;
    }

    public int getBookId() {
        return bookId;
    }

    public int getBookCompanyId() {
        return bookCompanyId;
    }

    public long getAddTime() {
        return addTime;
    }
}
