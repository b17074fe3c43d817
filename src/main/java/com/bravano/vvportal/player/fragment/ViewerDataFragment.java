package com.bravano.vvportal.player.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.lesson.download.SubtitleDownloadTask;
import com.bravano.vvportal.player.task.SubtitleFileTask;

/**
 * A fragment without a view, kept across the video player's recreation, that holds the subtitle
 * tasks still running so that the new player gets their results.
 */
public class ViewerDataFragment extends Fragment {
    /**
     * Both are null until set.
     */
    private SubtitleFileTask fileTask;
    private SubtitleDownloadTask downloadTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained, so this same instance and its task fields outlive the activity's recreation. A
        // running task can then be given the new player's callback.
        setRetainInstance(true);
    }

    public SubtitleFileTask getFileTask() {
        return fileTask;
    }

    public void setFileTask(SubtitleFileTask fileTask) {
        this.fileTask = fileTask;
    }

    public SubtitleDownloadTask getDownloadTask() {
        return downloadTask;
    }

    public void setDownloadTask(SubtitleDownloadTask downloadTask) {
        this.downloadTask = downloadTask;
    }
}
