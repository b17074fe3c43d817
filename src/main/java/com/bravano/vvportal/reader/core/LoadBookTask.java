package com.bravano.vvportal.reader.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;

import com.bravano.vvportal.activity.ViewerBaseActivity;
import com.bravano.vvportal.cache.BookShelfCache;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.reader.core.media.model.PageInfo;
import com.bravano.vvportal.reader.core.state.BookState;
import com.bravano.vvportal.service.download.BookDownloadManager;
import com.bravano.vvportal.viewer.questionbank.model.bean.QuestionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Reads a downloaded book (the folder BookDownloadManager.bookDir, its book.json) into the viewer's
 * book state: page count, pages and their texts, and the questions that its question links open
 * ("questions": {id: {"title", "text", "options": [..]}}, a link's "question" naming one). A book not downloaded is downloaded first when
 * asked, and the load waits for that download. The viewer's onBookLoaded is then called on the main
 * thread; with no item when the book could not be had.
 */
public class LoadBookTask extends AsyncTask<Void, Void, ArrayList<PageInfo>> {
    /**
     * This is how long a load waits for the book's download before ending with no pages.
     */
    private static final long DOWNLOAD_TIMEOUT_MINUTES = 10;

    private final ViewerBaseActivity viewer;
    private final int bookId;
    private final boolean downloadIfMissing;
    private final ArrayList<String> pageTexts = new ArrayList<>();
    private final HashMap<String, QuestionInfo> questions = new HashMap<>();

    /**
     * The identifier is the book's on the server; the folder is found by bookId. downloadIfMissing
     * must be false on the download executor, whose download the load would otherwise wait for.
     */
    public LoadBookTask(ViewerBaseActivity viewer, int bookId, String identifier, boolean downloadIfMissing) {
        this.viewer = viewer;
        this.bookId = bookId;
        this.downloadIfMissing = downloadIfMissing;
    }

    @Override
    protected ArrayList<PageInfo> doInBackground(Void... params) {
        File dir = BookDownloadManager.bookDir(bookId);
        File json = new File(dir, "book.json");
        try {
            // Without book.json the book counts as not downloaded. It is downloaded here only when
            // downloadIfMissing is set, and a failed or timed-out download ends the load with
            // null.
            if (!json.exists() && !(downloadIfMissing && download())) {
                return null;
            }
            JSONObject book = new JSONObject(read(json));
            JSONArray list = book.getJSONArray("pages");
            // pageCount may differ from the number of pages listed. For example, pageCount 5 with
            // 3 listed gives 5 pages, the last two with no image, text or links. Fewer drops the
            // pages after it.
            int pageCount = book.optInt("pageCount", list.length());
            ArrayList<PageInfo> pages = new ArrayList<>();
            // A page past the list has no image: it shows blank.
            for (int i = 0; i < pageCount; i++) {
                PageInfo info = new PageInfo();
                info.pageNo = i;
                JSONObject page = list.optJSONObject(i);
                // Each page gets exactly one text, "" when unlisted or without "text", so a text's
                // index matches its page number.
                pageTexts.add(page == null ? "" : page.optString("text"));
                if (page != null) {
                    // A null fallback keeps a missing image null rather than turning it into the
                    // folder's own path.
                    info.image = path(dir, page.optString("image", null));
                    JSONArray media = page.optJSONArray("media");
                    for (int j = 0; media != null && j < media.length(); j++) {
                        // A media or link entry that is not an object fails the whole load as a
                        // JSONException.
                        JSONObject m = media.getJSONObject(j);
                        info.media.add(new PageInfo.Media(m.optString("type"), path(dir, m.optString("file", null))));
                    }
                    JSONArray links = page.optJSONArray("links");
                    for (int j = 0; links != null && j < links.length(); j++) {
                        JSONObject l = links.getJSONObject(j);
                        PageInfo.Link link = new PageInfo.Link(l.optString("rect"), l.optString("target"));
                        // The id is 0 when the link gives none.
                        link.id = l.optInt("id");
                        link.poster = l.optString("poster", null);
                        link.subtitle = l.optString("subtitle", null);
                        link.question = l.optString("question", null);
                        info.links.add(link);
                    }
                }
                pages.add(info);
            }
            JSONObject questionList = book.optJSONObject("questions");
            // Without "questions" the iterator stays null, the loop never runs and the map stays
            // empty.
            for (Iterator<String> ids = questionList != null ? questionList.keys() : null; ids != null && ids.hasNext(); ) {
                QuestionInfo question = new QuestionInfo();
                question.id = ids.next();
                JSONObject q = questionList.getJSONObject(question.id);
                question.title = q.optString("title");
                question.text = q.optString("text");
                JSONArray options = q.optJSONArray("options");
                for (int i = 0; options != null && i < options.length(); i++) {
                    question.options.add(options.getString(i));
                }
                questions.put(question.id, question);
            }
            return pages;
        } catch (InterruptedException e) {
            return null;
        } catch (IOException | JSONException e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<PageInfo> pages) {
        // A cancelled task never gets here, because AsyncTask then calls onCancelled. Every other
        // failure, including a book that is not downloaded, shows the network error and passes no
        // book.
        if (pages == null) {
            viewer.showNetworkError();
            viewer.onBookLoaded(null, 0, false, null, null, null, null);
            return;
        }
        BookState state = viewer.getBookState();
        // The pages and texts are set on the viewer's book state before onBookLoaded, so the state
        // is complete when the viewer is told.
        state.pages = pages;
        state.pageCount = pages.size();
        state.pageTexts = pageTexts;
        // Type 1 is a book; every book of the app's server is its own (official) book.
        viewer.onBookLoaded(state.book, 1, true, null, questions, null, null);
    }

    /**
     * How the downloaded book is shown, from its book.json ("orientation" as BookState's
     * orientationType, "allowRotate", "verticalTurning"); a book not downloaded keeps the defaults.
     */
    public static void readLayout(BookState state) {
        try {
            // The file is read on the calling thread. A key that is missing leaves 0 or false.
            JSONObject book = new JSONObject(read(new File(BookDownloadManager.bookDir(state.bookId), "book.json")));
            state.orientationType = book.optInt("orientation");
            state.allowRotate = book.optBoolean("allowRotate");
            state.isVerticalTurning = book.optBoolean("verticalTurning");
        } catch (IOException | JSONException e) {
            // Not downloaded (or not readable): the load will tell.
        }
    }

    /** Downloads the book and waits for it; true when it was downloaded. */
    private boolean download() throws InterruptedException {
        // The latch lets the worker thread block until the receiver sees this book's download end.
        CountDownLatch done = new CountDownLatch(1);
        boolean[] downloaded = new boolean[1];
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int status = intent.getIntExtra(BookDownloadManager.EXTRA_STATUS, 0);
                // Only this book's broadcasts with status 3 or 4 end the wait: 3 as downloaded, 4
                // as not. Other statuses and other books' broadcasts are passed over.
                if (intent.getIntExtra(BookDownloadManager.EXTRA_BOOK_ID, 0) == bookId && (status == 3 || status == 4)) {
                    // The result is written before countDown, so the thread returning from await
                    // sees it.
                    downloaded[0] = status == 3;
                    done.countDown();
                }
            }
        };
        // The receiver is registered before resume, so a state broadcast right away is not missed.
        BookShelfCache.registerReceiver(receiver, new IntentFilter(BookDownloadManager.ACTION_DOWNLOAD_STATE));
        try {
            BookDownloadManager.getInstance().resume(bookId);
            // A timeout gives false even if the download finishes later, because the receiver is
            // unregistered by then.
            return done.await(DOWNLOAD_TIMEOUT_MINUTES, TimeUnit.MINUTES) && downloaded[0];
        } finally {
            // The receiver is always unregistered, whether the wait ends, times out or is
            // interrupted.
            BookShelfCache.unregisterReceiver(receiver);
        }
    }

    /**
     * Null stays null when no file is named.
     */
    private static String path(File dir, String name) {
        return name == null ? null : new File(dir, name).getPath();
    }

    private static String read(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the file, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                data.write(buffer, 0, n);
            }
            // The whole file is decoded as UTF-8.
            return data.toString("UTF-8");
        }
    }
}
