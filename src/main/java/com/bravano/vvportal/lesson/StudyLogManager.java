package com.bravano.vvportal.lesson;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.cache.BookShelfCache;
import com.bravano.vvportal.database.access.session.DatabaseManager;
import com.bravano.vvportal.database.access.session.DatabaseSession;
import com.bravano.vvportal.database.dao.session.LessonDao;
import com.bravano.vvportal.lesson.event.LessonDownloadEvent;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.record.BookShelfManager;
import com.bravano.vvportal.service.download.BookDownloadManager;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

/**
 * Logs the member's study: a book the member starts studying gets its reading record (read_record
 * row, lesson -1) with the start as read time. Also downloads a lesson's file (a book's video, kept
 * in lesson_info) into the book's folder, one after another, telling its state by the
 * lesson_download_* local broadcasts and its end by a {@link LessonDownloadEvent}.
 */
public class StudyLogManager {
    /**
     * There is a single shared instance so that every caller sees the same downloads map, which
     * the queued check relies on.
     */
    private static final StudyLogManager instance = new StudyLogManager();
    /**
     * The key is "bookId/mediaId", so book 12, media 3 is "12/3". The map is concurrent because
     * callers add entries and the download thread removes them.
     */
    private final Map<String, Future<?>> downloads = new ConcurrentHashMap<>();

    public static StudyLogManager getInstance() {
        return instance;
    }

    /** Writes the start on the app's worker pool; the table keeps neither identifier nor studyType. */
    public void startStudy(int bookId, String identifier, int studyType) {
        ContentValues values = new ContentValues();
        values.put("read_time", System.currentTimeMillis());
        BookShelfManager.saveReadRecord(BaseApplication.instance.getMemberId(), bookId, values);
    }

    /** Queues the download of the lesson's file (told as waiting) unless it is queued already. */
    public void startDownload(int bookId, boolean offlineRead, int mediaId) {
        String key = bookId + "/" + mediaId;
        Future<?> queued = downloads.get(key);
        // A finished or cancelled task does not block, so the lesson can be queued again. A task
        // still waiting or running is not queued twice.
        if (queued == null || queued.isDone()) {
            // This is sent before submit, so the waiting broadcast always goes out before the
            // task's start broadcast.
            BookShelfCache.sendBroadcast(lessonIntent("lesson_download_wait", bookId, mediaId));
            downloads.put(key, BaseApplication.instance.downloadExecutor.submit(() -> download(bookId, mediaId)));
        }
    }

    /** Stops the lesson's download (status 2, paused); a later start begins it again. */
    public void cancelDownload(int bookId, int mediaId) {
        // The entry is removed first so that startDownload may queue the lesson again at once.
        Future<?> task = downloads.remove(bookId + "/" + mediaId);
        // Only a task that cancel actually stopped, not one already done, is marked paused. The
        // database write runs on the worker pool, off the caller's thread.
        if (task != null && task.cancel(true)) {
            BaseApplication.instance.executor.execute(() -> setStatus(bookId, mediaId, 2, 0, "lesson_download_stop"));
        }
    }

    private void download(int bookId, int mediaId) {
        DatabaseSession session = DatabaseManager.getInstance().openSession();
        String url;
        // The session is closed before the long file download, so it is not held in the meantime.
        try {
            url = LessonDao.getInstance().getLessonFileUrl(session, bookId, mediaId);
        } finally {
            DatabaseManager.getInstance().closeSession();
        }
        try {
            // A lesson missing from lesson_info is handled like a failed download: it is logged
            // and stored as status 5.
            if (url == null) {
                throw new IOException("no lesson " + mediaId + " in book " + bookId);
            }
            // The status numbers are 1 started, 2 paused, 3 done and 5 error.
            setStatus(bookId, mediaId, 1, 0, "lesson_download_start");
            // The file is saved in the book's folder under the URL's last path segment, so
            // ".../video/l3.mp4" becomes "l3.mp4" there.
            File target = new File(BookDownloadManager.bookDir(bookId), Uri.parse(url).getLastPathSegment());
            BookDownloadManager.downloadFile(url, target, percent -> BookShelfCache.sendBroadcast(
                    lessonIntent("lesson_download_update_progress", bookId, mediaId)
                            .putExtra("KEY_SINGLE_VIDEO_PROGRESS", (float) percent)));
            // The done state is stored without a broadcast, and the LessonDownloadEvent below
            // announces it instead.
            setStatus(bookId, mediaId, 3, 100, null);
            EventBus.getDefault().post(new LessonDownloadEvent(bookId, mediaId));
        } catch (IOException e) {
            // A cancelled download has its state set by cancelDownload.
            if (!Thread.currentThread().isInterrupted()) {
                ErrorLogger.log(e);
                setStatus(bookId, mediaId, 5, 0, "lesson_download_error");
            }
        } finally {
            // This runs on every end, so a failed or finished lesson can be started again.
            downloads.remove(bookId + "/" + mediaId);
        }
    }

    /** Stores the lesson's download state and tells it by the action, when one is given. */
    private static void setStatus(int bookId, int mediaId, int status, int progress, String action) {
        DatabaseSession session = DatabaseManager.getInstance().openSession();
        try {
            LessonDao.getInstance().setLessonStatus(session, bookId, mediaId, status, progress);
        } finally {
            DatabaseManager.getInstance().closeSession();
        }
        if (action != null) {
            BookShelfCache.sendBroadcast(lessonIntent(action, bookId, mediaId));
        }
    }

    private static Intent lessonIntent(String action, int bookId, int mediaId) {
        // Every lesson broadcast carries these same two keys, so receivers can match the book and
        // the media.
        return new Intent(action).putExtra("KEY_BOOK_ID", bookId).putExtra("KEY_MEDIA_ID", mediaId);
    }
}
