package com.bravano.vvportal.util;

import android.net.Uri;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.service.download.BookDownloadManager;

import java.io.File;

/**
 * Where the app keeps the files it downloads.
 */
public class FileUtils {

    /** A book's subtitle file: the file the url names, in the book's folder. */
    public static File getSubtitleFile(int bookId, String url) {
        return new File(BookDownloadManager.bookDir(bookId), Uri.parse(url).getLastPathSegment());
    }

    /** Whether the app's files can be written. */
    public static boolean canWriteStorage() {
        return BaseApplication.instance.getFilesDir().canWrite();
    }
}
