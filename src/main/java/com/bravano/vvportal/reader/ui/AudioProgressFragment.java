package com.bravano.vvportal.reader.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.bravano.vvportal.reader.listener.ViewerListener;

import cn.touchv.app.R;

/**
 * A small dialog while the page audio plays: a running progress line and a pause button, which
 * pauses the viewer's media; {@link #pause()} shows it paused.
 */
public class AudioProgressFragment extends DialogFragment {

    private View progress;
    private TextView message;
    private View pauseButton;

    public static AudioProgressFragment newInstance() {
        return new AudioProgressFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.viewer_audio_progress, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progress = view.findViewById(R.id.viewer_audio_progress);
        message = view.findViewById(R.id.viewer_audio_message);
        pauseButton = view.findViewById(R.id.viewer_audio_pause);
        pauseButton.setOnClickListener(v -> {
            if (getActivity() instanceof ViewerListener) {
                ((ViewerListener) getActivity()).pauseMedia();
            }
            // Shown as paused at once, without waiting for the viewer.
            pause();
        });
        // Closing only dismisses the dialog; the audio is not paused here.
        view.findViewById(R.id.viewer_audio_close).setOnClickListener(v -> dismiss());
    }

    /** The audio paused: stop the progress line and say so. */
    public void pause() {
        // All three views are set together in onViewCreated, so a null message means there is no
        // view yet and nothing to change.
        if (message == null) {
            return;
        }
        progress.setVisibility(View.INVISIBLE);
        message.setText(R.string.viewer_audio_paused);
        // Nothing here enables the button again once paused.
        pauseButton.setEnabled(false);
    }
}
