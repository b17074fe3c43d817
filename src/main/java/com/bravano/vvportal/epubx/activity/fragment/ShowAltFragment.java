/*
 * Shows one alt text in a fragment and reports its close button to the host activity. The text
 * travels in the fragment arguments. The fragment does not remove itself, so closing is up to the
 * listener.
 */
package com.bravano.vvportal.epubx.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.touchv.app.R;

/**
 * An epubx book's alternative ("alt") text over the page (tag {@value #TAG}, on the back stack);
 * its close button tells the activity's {@link Listener}.
 */
public class ShowAltFragment extends Fragment {

    public static final String TAG = "FRAG_EPUBX_ALT";
    private static final String ARG_TEXT = "text";

    /** Told when the alt text is closed. */
    public interface Listener {
        void onAltClose();
    }

    /**
     * The text goes in the arguments rather than a field, so it is still there when the system
     * recreates the fragment.
     */
    public static ShowAltFragment newInstance(String text) {
        ShowAltFragment fragment = new ShowAltFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TEXT, text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.viewer_show_alt, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.viewer_alt_text))
                .setText(getArguments() != null ? getArguments().getString(ARG_TEXT) : null);
        // Checked with instanceof at click time: if the activity does not implement Listener, or
        // the fragment is detached and getActivity() is null, the tap does nothing.
        view.findViewById(R.id.viewer_alt_close).setOnClickListener(v -> {
            if (getActivity() instanceof Listener) {
                ((Listener) getActivity()).onAltClose();
            }
        });
    }
}
