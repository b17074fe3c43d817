package com.bravano.vvportal.reader.core;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

/**
 * Covers the viewer while its book loads. Destroyed with the screen before it is dismissed, it
 * cancels the load, so that no result comes to a screen that is gone.
 */
public class LoadingFragment extends Fragment {
    private LoadBookTask task;

    public void setTask(LoadBookTask task) {
        this.task = task;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(requireContext());
        // Takes the taps meant for the page under it.
        layout.setClickable(true);
        layout.addView(new ProgressBar(requireContext()), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return layout;
    }

    @Override
    public void onDestroy() {
        // isRemoving is true when the fragment is dismissed, and then the task is left to finish.
        // It is false when the whole screen is destroyed, as on finish or a configuration change.
        if (task != null && !isRemoving()) {
            // Passing true interrupts the worker, so a load waiting on a download stops waiting at
            // once.
            task.cancel(true);
        }
        super.onDestroy();
    }
}
