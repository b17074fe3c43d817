package com.bravano.vvportal.record;

import java.io.Serializable;

/**
 * A reading record of a book (row of read_record): how far the member got, pulled from the server
 * or kept while reading.
 */
public class Record implements Serializable {
    public int bookId;
    /** The lesson of a media or course book; -1 for a page book. */
    public int lessonId;
    /** Progress in percent. */
    public int progress;
    /**
     * Milliseconds since the epoch, from System.currentTimeMillis; records are ordered newest
     * first by this.
     */
    public long readTime;
    /** Where the member stopped, as the reader describes it. */
    public String info;
}
