package com.bravano.vvportal.lesson.download;

import android.os.AsyncTask;

import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.service.download.BookDownloadManager;
import com.bravano.vvportal.util.FileUtils;

import java.io.IOException;

/**
 * Downloads a book's subtitle file from the server to its place on the device
 * ({@link FileUtils#getSubtitleFile}) and tells the callback it has, if it is still set.
 */
public class SubtitleDownloadTask extends AsyncTask<Void, Void, Boolean> {

    /** Told whether the subtitle file of the book was downloaded. */
    public interface SubtitleDownloadCallback {
        void onSubtitleDownloaded(int bookId, String url);

        void onSubtitleDownloadFailed(int bookId, String url);
    }

    private final int bookId;
    private final String url;
    /**
     * The callback is not final, so setCallback can replace it, or clear it with null so a screen
     * that is gone is not called.
     */
    private SubtitleDownloadCallback callback;

    public SubtitleDownloadTask(int bookId, String url, SubtitleDownloadCallback callback) {
        this.bookId = bookId;
        this.url = url;
        this.callback = callback;
    }

    public void setCallback(SubtitleDownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // The progress listener is null, so only the end result is told.
            BookDownloadManager.downloadFile(url, FileUtils.getSubtitleFile(bookId, url), null);
            return true;
        } catch (IOException e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean downloaded) {
        // This runs on the main thread, and a cleared callback drops the result.
        if (callback == null) {
            return;
        }
        // doInBackground returns only true or false, so the unboxing never sees null.
        if (downloaded) {
            callback.onSubtitleDownloaded(bookId, url);
        } else {
            callback.onSubtitleDownloadFailed(bookId, url);
        }
    }
}
