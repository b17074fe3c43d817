package com.bravano.vvportal.image;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.datasource.bean.BookItem;

import cn.touchv.app.R;

/**
 * Builds the URLs of the app's images and loads them from its server into image views.
 */
public class ImageLoader {
    /**
     * The loader is made on the first loadCover and shared by all cover views. Its cache never
     * returns a bitmap, so every load goes to the request queue.
     */
    private static com.android.volley.toolbox.ImageLoader coverLoader;

    /** The URL of fileName under host/path/imageKey; the app's server when host is empty. */
    public static String buildImageUrl(String host, String path, String imageKey, String fileName) {
        StringBuilder url = new StringBuilder(isEmpty(host) ? BaseApplication.instance.config.baseUrl : host);
        for (String part : new String[]{path, imageKey, fileName}) {
            if (!isEmpty(part)) {
                if (url.charAt(url.length() - 1) != '/' && part.charAt(0) != '/') {
                    url.append('/');
                }
                url.append(part);
            }
        }
        return url.toString();
    }

    /** The URL of a book's cover, or null when it has none. */
    public static String coverUrl(BookItem book) {
        if (isEmpty(book.cover)) {
            return null;
        }
        // An absolute http or https URL is used as is. Anything else is taken as a file name on
        // the app's server.
        return book.cover.startsWith("http") ? book.cover : buildImageUrl(null, null, null, book.cover);
    }

    /**
     * Loads url into view, decoded no larger than sizeView; the view keeps what it shows (its
     * placeholder) when there is no url or the request fails.
     */
    public static void loadImage(ImageView view, View sizeView, String url) {
        if (isEmpty(url)) {
            return;
        }
        // sizeView's size at call time bounds the decode. A view not yet laid out is 0 by 0, which
        // Volley takes as no limit.
        BaseApplication.instance.requestQueue.add(new ImageRequest(url, view::setImageBitmap, sizeView.getWidth(), sizeView.getHeight(), ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888,
                null));
    }

    /** Loads a book's cover into a cover view, which shows the placeholder until it arrives or fails. */
    public static void loadCover(NetworkImageView view, String url, int bookType) {
        if (coverLoader == null) {
            coverLoader = new com.android.volley.toolbox.ImageLoader(BaseApplication.instance.requestQueue,
                    new com.android.volley.toolbox.ImageLoader.ImageCache() {
                        @Override
                        public Bitmap getBitmap(String key) {
                            return null;
                        }

                        @Override
                        public void putBitmap(String key, Bitmap bitmap) {
                        }
                    });
        }
        // The placeholder is set before setImageUrl starts the load, so it shows while loading and
        // after a failure.
        view.setDefaultImageResId(R.drawable.cover_placeholder);
        view.setErrorImageResId(R.drawable.cover_placeholder);
        view.setImageUrl(url, coverLoader);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
