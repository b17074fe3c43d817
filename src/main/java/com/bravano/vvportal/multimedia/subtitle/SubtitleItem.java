package com.bravano.vvportal.multimedia.subtitle;

import java.io.Serializable;

/**
 * One subtitle line: its text and the time it shows, in milliseconds from the start.
 */
public class SubtitleItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Milliseconds as int reach about 24.8 days (2,147,483 seconds).
     */
    public final int start;
    public final int end;
    public final String text;

    public SubtitleItem(int start, int end, String text) {
        this.start = start;
        this.end = end;
        this.text = text;
    }
}
