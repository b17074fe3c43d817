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
        // Only the url's last path segment is kept; folders and the query are dropped, so two urls
        // ending in the same name share one file.
        return new File(BookDownloadManager.bookDir(bookId), Uri.parse(url).getLastPathSegment());
    }

    /** Whether the app's files can be written. */
    public static boolean canWriteStorage() {
        return BaseApplication.instance.getFilesDir().canWrite();
    }

    /** The bytes of a file, or of all the files under a folder; 0 when there is none. */
    public static long sizeOf(File file) {
        // listFiles gives null for a plain file, a missing path or an unreadable folder. Each of
        // these counts as 0 unless it is a file.
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }
}
