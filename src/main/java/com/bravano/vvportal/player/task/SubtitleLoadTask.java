package com.bravano.vvportal.player.task;

import android.os.AsyncTask;

import com.bravano.vvportal.multimedia.subtitle.SubtitleData;
import com.bravano.vvportal.multimedia.subtitle.SubtitleItem;

/**
 * Finds the subtitle line showing at a time of the video and hands it to the callback (null when
 * no line shows then, or the lines are not parsed yet).
 */
public class SubtitleLoadTask extends AsyncTask<Void, Void, SubtitleItem> {

    /** Told the line to show. */
    public interface SubtitleLoadCallback {
        void onSubtitleLoaded(SubtitleItem item);
    }

    private final SubtitleData data;
    private final int position;
    private final SubtitleLoadCallback callback;

    public SubtitleLoadTask(SubtitleData data, int position, SubtitleLoadCallback callback) {
        this.data = data;
        this.position = position;
        this.callback = callback;
    }

    @Override
    protected SubtitleItem doInBackground(Void... params) {
        if (data == null) {
            return null;
        }
        for (SubtitleItem item : data.items) {
            // The end is exclusive: at a time equal to one line's end and the next line's start,
            // the next line shows. When lines overlap, the first one in the list wins.
            if (position >= item.start && position < item.end) {
                return item;
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(SubtitleItem item) {
        // This also runs with null, so the callback can clear a line that was shown before.
        callback.onSubtitleLoaded(item);
    }
}
