/*
 * Builds the player's control bar from its layout and turns each tap, seek-bar move and size
 * change into a call on the VideoControlListener given to setListener. Every handler calls that
 * listener without a null check, so it must be set before the view can be touched. The host drives
 * the display back through the public setters. duration, fileStatus and playing are kept in fields
 * even before the view exists, and onViewCreated reapplies them. The setters check their views for
 * null, so calls made before onViewCreated only store state.
 */
package com.bravano.vvportal.multimedia.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bravano.vvportal.listener.ViewerToolbarListener;
import com.bravano.vvportal.manager.media.VideoPlayerUtils;
import com.bravano.vvportal.prefs.PreferenceStore;

import java.util.Locale;

import cn.touchv.app.R;

/**
 * The control bar of the full-screen video player: return, play/pause, the seek bar with the time,
 * the subtitle switch, the download toggle with its status and percentage, and (for a page's video)
 * leaving full screen. What the member does goes to its {@link VideoControlListener}.
 */
public class VideoControlFragment extends Fragment {
    /**
     * Argument keys read back in onViewCreated to decide whether the return button and the
     * exit-full-screen button are shown.
     */
    private static final String ARG_SHOW_RETURN = "show_return";
    private static final String ARG_PDF_ZOOM = "pdf_zoom";
    /**
     * Indexed directly by the file status code documented on setFileStatus, so the order of these
     * entries must match codes 0 to 5.
     */
    private static final int[] FILE_STATUS_TEXTS = {R.string.video_download, R.string.video_downloading,
            R.string.video_download_paused, R.string.video_downloaded, R.string.video_download_waiting,
            R.string.video_download_error};

    /** Told what the member does on the control bar. */
    public interface VideoControlListener {
        void onPlayToggle();

        /** The seek bar moved, by the member or by playback. */
        void onSeekProgress(int progress, boolean fromUser);

        /** The member drags the seek bar to progress. */
        void setPendingSeek(int progress);

        /** The member let go of the seek bar. */
        void onSeekEnd();

        void onSubtitleSwitch();

        void onDownloadToggle();

        /** The control bar's layout changed: the subtitle goes back above it. */
        void onLayoutSlide();

        /** Leave full screen. */
        void onExitRequested();

        void onSubtitleHidden();
    }

    /**
     * Set by setListener. The return button uses it only when it also implements
     * ViewerToolbarListener.
     */
    private VideoControlListener listener;
    private Button playButton;
    private Button subtitleButton;
    private Button downloadButton;
    private SeekBar seekBar;
    private TextView timeText;
    private TextView durationText;
    private TextView percentText;
    private View subtitleLoading;
    /**
     * Milliseconds. It gives the duration label and is also used to turn seek-bar progress into
     * the shown time.
     */
    private int duration;
    /**
     * Reflects the last showPauseIcon or showPlayIcon call rather than the player itself. It
     * decides both the icon and whether pause() does anything.
     */
    private boolean playing;
    /**
     * Reloaded from the stored preference on every onViewCreated, unlike the other state fields.
     */
    private boolean subtitleEnabled;
    /**
     * Kept so a status set before the view exists is shown once onViewCreated runs.
     */
    private int fileStatus;

    /**
     * showReturn makes the return button visible; pdfZoom makes the exit-full-screen button
     * visible.
     */
    public static VideoControlFragment newInstance(boolean showReturn, boolean pdfZoom) {
        VideoControlFragment fragment = new VideoControlFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_RETURN, showReturn);
        args.putBoolean(ARG_PDF_ZOOM, pdfZoom);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(VideoControlListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_control, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View back = view.findViewById(R.id.btn_video_return);
        back.setVisibility(requireArguments().getBoolean(ARG_SHOW_RETURN) ? View.VISIBLE : View.GONE);
        back.setOnClickListener(v -> {
            // When the listener is not a ViewerToolbarListener, the return press does nothing.
            if (listener instanceof ViewerToolbarListener) {
                ((ViewerToolbarListener) listener).onReturnClick();
            }
        });
        View exit = view.findViewById(R.id.btn_video_exit_full_screen);
        exit.setVisibility(requireArguments().getBoolean(ARG_PDF_ZOOM) ? View.VISIBLE : View.GONE);
        exit.setOnClickListener(v -> listener.onExitRequested());
        playButton = view.findViewById(R.id.btn_video_play);
        playButton.setOnClickListener(v -> listener.onPlayToggle());
        subtitleButton = view.findViewById(R.id.btn_video_subtitle);
        subtitleButton.setOnClickListener(v -> listener.onSubtitleSwitch());
        downloadButton = view.findViewById(R.id.btn_video_download);
        downloadButton.setOnClickListener(v -> listener.onDownloadToggle());
        timeText = view.findViewById(R.id.tv_video_time);
        durationText = view.findViewById(R.id.tv_video_duration);
        percentText = view.findViewById(R.id.tv_video_percent);
        subtitleLoading = view.findViewById(R.id.pb_video_subtitle_loading);
        seekBar = view.findViewById(R.id.sb_video_progress);
        // The range comes from a resource, not from the video, so progress is a position within
        // this max rather than a time. onProgressChanged converts it with the duration for the
        // time label.
        seekBar.setMax(getResources().getInteger(R.integer.seek_bar_max));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Runs for user drags and for setProgress calls alike, so the time label follows
                // both. Only drags record a pending seek, and the listener hears every move, with
                // fromUser telling which kind it was.
                timeText.setText(time(VideoPlayerUtils.scale(progress, bar.getMax(), duration)));
                if (fromUser) {
                    listener.setPendingSeek(progress);
                }
                listener.onSeekProgress(progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Comes after the setPendingSeek calls made during the drag, so the listener has
                // the last dragged position when it is told.
                listener.onSeekEnd();
            }
        });
        // Runs on every layout pass, but the listener is told only when width or height changed.
        // For example, a height going from 100 to 140 triggers it, while a move that keeps the
        // same size does not.
        view.addOnLayoutChangeListener((v, l, t, r, b, oldL, oldT, oldR, oldB) -> {
            if (b - t != oldB - oldT || r - l != oldR - oldL) {
                listener.onLayoutSlide();
            }
        });
        // Applies the stored state now that the views exist, so a duration or file status set
        // before the view was built appears on screen.
        subtitleEnabled = PreferenceStore.getSubtitleEnabled();
        showIcons();
        setDuration(duration);
        setFileStatus(fileStatus);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only seekBar is cleared, so setProgress and setBufferProgress do nothing once the view
        // is gone. The other view fields keep their last references.
        seekBar = null;
    }

    /** Pauses the video when it plays. */
    public void pause() {
        // Toggles through the listener instead of changing state here. When not playing, nothing
        // happens.
        if (playing) {
            listener.onPlayToggle();
        }
    }

    public void enableSubtitle() {
        subtitleEnabled = true;
        showIcons();
    }

    /**
     * Updates the flag, the spinner and the icon before telling the listener, so the bar already
     * shows subtitles off when onSubtitleHidden runs.
     */
    public void disableSubtitle() {
        subtitleEnabled = false;
        hideSubtitleLoading();
        showIcons();
        listener.onSubtitleHidden();
    }

    /**
     * Without a view the call is ignored.
     */
    public void showSubtitleLoading() {
        if (subtitleLoading != null) {
            subtitleLoading.setVisibility(View.VISIBLE);
            // The player does not say when the subtitles are in; the spinner goes by itself.
            subtitleLoading.postDelayed(this::hideSubtitleLoading, 1000);
        }
    }

    public void hideSubtitleLoading() {
        if (subtitleLoading != null) {
            subtitleLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Stored even without a view, so onViewCreated can show it and the seek handler can scale
     * progress with it.
     */
    public void setDuration(int duration) {
        this.duration = duration;
        if (durationText != null) {
            durationText.setText(time(duration));
        }
    }

    /**
     * Uses the same units as the progress, within the bar's resource max.
     */
    public void setBufferProgress(int progress) {
        if (seekBar != null) {
            seekBar.setSecondaryProgress(progress);
        }
    }

    /** Moves the seek bar (the listener hears it as a move not by the member). */
    public void setProgress(int progress) {
        if (seekBar != null) {
            seekBar.setProgress(progress);
        }
    }

    /** Back to the start, ready to play again. */
    public void rewind() {
        // setProgress reaches the seek listener as a move not made by the member, so the time
        // label also returns to 0:00.
        setProgress(0);
        showPlayIcon();
    }

    public void showPauseIcon() {
        playing = true;
        showIcons();
    }

    public void showPlayIcon() {
        playing = false;
        showIcons();
    }

    public void setPercentText(String percent) {
        if (percentText != null) {
            percentText.setText(percent);
        }
    }

    /** 0 not downloaded, 1 downloading, 2 paused, 3 downloaded, 4 waiting, 5 failed. */
    public void setFileStatus(int fileStatus) {
        this.fileStatus = fileStatus;
        if (downloadButton != null) {
            // A status outside 0 to 5 falls back to entry 0; for example, 7 shows the download
            // text. The percentage is shown only for downloading (1), paused (2) and downloaded
            // (3).
            downloadButton.setText(FILE_STATUS_TEXTS[fileStatus >= 0 && fileStatus < FILE_STATUS_TEXTS.length ? fileStatus : 0]);
            percentText.setVisibility(fileStatus == 1 || fileStatus == 2 || fileStatus == 3 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Only playButton is checked, since both buttons are looked up together in onViewCreated.
     */
    private void showIcons() {
        if (playButton != null) {
            playButton.setText(playing ? R.string.video_pause : R.string.video_play);
            subtitleButton.setText(subtitleEnabled ? R.string.video_subtitle_on : R.string.video_subtitle_off);
        }
    }

    /**
     * Whole seconds come from integer division and the minutes are not capped: 75500 ms gives 75 s
     * and "1:15", and 3725000 ms gives "62:05". Locale.US keeps the digits ASCII.
     */
    private static String time(int ms) {
        int seconds = ms / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
