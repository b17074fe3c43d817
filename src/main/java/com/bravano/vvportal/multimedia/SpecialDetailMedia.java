package com.bravano.vvportal.multimedia;

import java.io.Serializable;
import java.util.List;

/**
 * The media of a special (album) detail page: its items and the types that pass them around.
 */
public final class SpecialDetailMedia {

    /**
     * Only holds the nested types and is never instantiated.
     */
    private SpecialDetailMedia() {
    }

    /**
     * One media item of a special, listed in order.
     */
    public static class SpecialDetailItem implements Serializable {
        /** Position in the special; lists sort on it. */
        public int order;
        /** 1 when the item is the checked (selected) one, 0 otherwise. */
        public int checkState;
        /** When the item was published, in milliseconds; the media filter lists its year and month. */
        public long publishTime;

        public boolean isChecked() {
            // Any value other than 1, including 0, counts as not checked.
            return checkState == 1;
        }
    }

    /**
     * Play state of a course's media.
     */
    public static class MediaState {
    }

    /**
     * Loads the items of a course.
     */
    public interface ItemLoader {
    }

    /**
     * Gives a media tab its media.
     */
    public interface MediaProvider {
        /**
         * The items in the order the tab should receive them.
         */
        List<SpecialDetailItem> getMediaItems();
    }
}
