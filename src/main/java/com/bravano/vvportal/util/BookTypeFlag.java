package com.bravano.vvportal.util;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Paging of item lists and the type flag shown on a book's cover.
 */
public class BookTypeFlag {

    /** The items of page (0-based) when list is cut into pages of pageSize; empty past the end. */
    public static <T> ArrayList<T> getPageItems(int page, int pageSize, ArrayList<T> list) {
        int from = Math.min(page * pageSize, list.size());
        return new ArrayList<>(list.subList(from, Math.min(from + pageSize, list.size())));
    }

    /** Shows the flag of a book that has one (flagType above 0); the view may be absent. */
    public static void setFlag(ImageView view, int flagType, int bookType) {
        if (view != null) {
            view.setVisibility(flagType > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
