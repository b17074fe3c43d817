package com.bravano.vvportal.loader;

import android.widget.ImageView;

import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.image.ImageLoader;

/**
 * Loads a book's cover into a holder's image view; the home adapters hand one to their holders.
 */
public class BookCoverLoader {

    public void loadCover(ImageView view, BookItem book) {
        // The view bounds its own decode size. A book without a cover leaves the view unchanged.
        ImageLoader.loadImage(view, view, ImageLoader.coverUrl(book));
    }
}
