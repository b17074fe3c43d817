/*
 * Reads a book's subtitle file as UTF-8 in doInBackground and splits it into blocks at blank
 * lines. In each block, the first line that matches TIMES gives a start and end time, and all
 * lines after it become the text. onPostExecute hands the result to whichever callback is set at
 * that moment. setCallback can swap that callback or clear it while the task runs. If reading or
 * parsing throws, the error is logged and the callback gets null.
 */
package com.bravano.vvportal.player.task;

import android.os.AsyncTask;

import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.multimedia.subtitle.SubtitleData;
import com.bravano.vvportal.multimedia.subtitle.SubtitleItem;
import com.bravano.vvportal.util.FileUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses a book's downloaded subtitle file (SRT: numbered blocks of a time line
 * "00:00:01,000 --> 00:00:04,000" and the text lines) and hands the lines to the callback, if it
 * is still set; an unreadable file gives null.
 */
public class SubtitleFileTask extends AsyncTask<Void, Void, SubtitleData> {
    /**
     * Hours may have any number of digits, milliseconds may follow a comma or a dot, and spaces
     * around the arrow are optional. Groups 1 to 4 hold the start time and groups 5 to 8 the end
     * time.
     */
    private static final Pattern TIMES = Pattern.compile(
            "(\\d+):(\\d{2}):(\\d{2})[,.](\\d{3})\\s*-->\\s*(\\d+):(\\d{2}):(\\d{2})[,.](\\d{3})");

    /** Told the parsed lines of the subtitle file. */
    public interface SubtitleFileCallback {
        void onSubtitleParsed(int bookId, String url, SubtitleData subtitleData);
    }

    private final int bookId;
    private final String url;
    /**
     * This is not final, so setting it to null before the task ends drops the result.
     */
    private SubtitleFileCallback callback;

    public SubtitleFileTask(int bookId, String url, SubtitleFileCallback callback) {
        this.bookId = bookId;
        this.url = url;
        this.callback = callback;
    }

    public void setCallback(SubtitleFileCallback callback) {
        this.callback = callback;
    }

    @Override
    protected SubtitleData doInBackground(Void... params) {
        try {
            String text = new String(Files.readAllBytes(FileUtils.getSubtitleFile(bookId, url).toPath()),
                    StandardCharsets.UTF_8);
            SubtitleData data = new SubtitleData();
            // Carriage returns are removed first, so CRLF files split the same way. A blank line
            // that holds only spaces still separates blocks.
            for (String block : text.replace("\r", "").split("\n\\s*\n")) {
                String[] lines = block.trim().split("\n");
                // Lines before the time line, such as the block number, are skipped, and a block
                // with no time line adds nothing.
                for (int i = 0; i < lines.length; i++) {
                    Matcher times = TIMES.matcher(lines[i]);
                    if (times.find()) {
                        StringBuilder line = new StringBuilder();
                        for (int j = i + 1; j < lines.length; j++) {
                            // The text lines are joined with a newline, with none before the first
                            // line.
                            line.append(line.length() > 0 ? "\n" : "").append(lines[j]);
                        }
                        data.items.add(new SubtitleItem(millis(times, 1), millis(times, 5), line.toString()));
                        // The break stops after one item per block, so a second time line is kept
                        // as text.
                        break;
                    }
                }
            }
            return data;
        } catch (IOException | RuntimeException e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(SubtitleData data) {
        if (callback != null) {
            callback.onSubtitleParsed(bookId, url, data);
        }
    }

    /** The time of the four groups from group first on (hours, minutes, seconds, milliseconds). */
    private static int millis(Matcher times, int first) {
        // For example, 00:01:02,345 gives ((0*60+1)*60+2)*1000+345 = 62345 ms.
        return ((Integer.parseInt(times.group(first)) * 60 + Integer.parseInt(times.group(first + 1))) * 60
                + Integer.parseInt(times.group(first + 2))) * 1000 + Integer.parseInt(times.group(first + 3));
    }
}
