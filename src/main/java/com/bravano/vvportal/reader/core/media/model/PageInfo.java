package com.bravano.vvportal.reader.core.media.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of a book as its book.json tells it: the page number (0 for the first page), the page's
 * image file and the files of its media, as paths in the downloaded book's folder, and its links.
 */
public class PageInfo implements Serializable {
    /**
     * This is fixed at 1, so pages serialized before a compatible change still read back.
     */
    private static final long serialVersionUID = 1L;

    public int pageNo;
    /** The page's image file, or null when the book names none. */
    public String image;
    /**
     * These lists are never null. They are empty when the page has no media or links, and
     * LoadBookTask adds to them in place.
     */
    public ArrayList<Media> media = new ArrayList<>();
    public ArrayList<Link> links = new ArrayList<>();

    /** A media file of the page: type "audio" or "video". */
    public static class Media implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * The type is as book.json gives it, "" when absent. The file is null when none is named.
         */
        public final String type;
        public final String file;

        public Media(String type, String file) {
            this.type = type;
            this.file = file;
        }
    }

    /**
     * A link area of the page: its rectangle and where it leads, a web address, a page number or a
     * video file of the book; a video link has an id and may name a poster image and an SRT
     * subtitle file of the book.
     */
    public static class Link implements Serializable {
        private static final long serialVersionUID = 1L;

        public final String rect;
        public final String target;
        /**
         * The id is 0 when the book gives none.
         */
        public int id;
        public String poster;
        public String subtitle;
        /** The id of the question the link opens, or null. */
        public String question;

        public Link(String rect, String target) {
            this.rect = rect;
            this.target = target;
        }
    }
}
