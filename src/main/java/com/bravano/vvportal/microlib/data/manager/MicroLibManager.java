package com.bravano.vvportal.microlib.data.manager;

import com.bravano.vvportal.microlib.model.MicroLibItem;

import java.util.ArrayList;

/**
 * The micro-library items linked to books.
 */
public class MicroLibManager {
    private static final MicroLibManager instance = new MicroLibManager();

    public static MicroLibManager getInstance() {
        return instance;
    }

    /**
     * The book's micro-library items. This app keeps no micro-library, so a book has none.
     */
    public ArrayList<MicroLibItem> getBookItems(int bookId) {
        // A new list on every call, so a caller may change it without affecting any other caller.
        return new ArrayList<>();
    }
}
