package com.bravano.vvportal.lesson.event;

/**
 * Posted on EventBus when a lesson's file (a book's video) has been downloaded.
 */
public class LessonDownloadEvent {
    /**
     * These are the same pair as the KEY_BOOK_ID and KEY_MEDIA_ID broadcast extras.
     */
    public final int bookId;
    public final int mediaId;

    public LessonDownloadEvent(int bookId, int mediaId) {
        this.bookId = bookId;
        this.mediaId = mediaId;
    }
}
