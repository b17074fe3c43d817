package com.bravano.vvportal.datasource.bean;

/**
 * Whether the adverts of one book (bookId, bookCId) may be skipped (row of book_ad_rule).
 */
public class BookAdRule {
    /**
     * Immutable; a rule belongs to the pair bookId and bookCId, so look it up by both, not by
     * bookId alone.
     */
    private final int skipStatus;
    private final int bookId;
    private final int bookCId;

    public BookAdRule(int skipStatus, int bookId, int bookCId) {
        this.skipStatus = skipStatus;
        this.bookId = bookId;
        this.bookCId = bookCId;
    }

    public int getSkipStatus() {
        return skipStatus;
    }

    public int getBookId() {
        return bookId;
    }

    public int getBookCId() {
        return bookCId;
    }
}
