package com.bravano.vvportal.multimedia.subtitle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The parsed lines of a video's subtitle file, in the order of their times.
 */
public class SubtitleData implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Final, so callers fill this one list, which is never replaced.
     */
    public final List<SubtitleItem> items = new ArrayList<>();
}
