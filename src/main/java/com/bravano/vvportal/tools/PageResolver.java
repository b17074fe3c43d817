package com.bravano.vvportal.tools;

import com.bravano.vvportal.reader.core.state.BookState;

/**
 * Tells where in the book the reader is.
 */
public class PageResolver {

    /**
     * The section (page) the member is reading: the current page. Pages keep their book numbers in
     * both reading directions, so isReverseOrder does not change it.
     */
    public static int getSection(boolean isReverseOrder, BookState state) {
        // Read straight from state with no bounds check; state must not be null.
        return state.currentPage;
    }
}
