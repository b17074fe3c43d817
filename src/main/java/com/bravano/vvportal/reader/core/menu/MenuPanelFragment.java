package com.bravano.vvportal.reader.core.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.touchv.app.R;

/**
 * The panel under the tool bar: "Contents" opens the contents dialog, "Hide" hides the tool bar;
 * both are told to the activity's {@link Listener}.
 */
public class MenuPanelFragment extends Fragment {

    /** What the panel asks of the viewer. */
    public interface Listener {
        /** Open the contents. */
        void onMenuOpen();

        /** Show or hide the tool bar. */
        void onShowMenu();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.viewer_menu_panel, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.viewer_btn_contents).setOnClickListener(v -> {
            // Only an activity that is a Listener is told; elsewhere the tap does nothing.
            if (getActivity() instanceof Listener) {
                ((Listener) getActivity()).onMenuOpen();
            }
        });
        // Hide uses the same onShowMenu call as the centre tap in the turning views, so it shows
        // or hides the bar as the viewer decides.
        view.findViewById(R.id.viewer_btn_hide).setOnClickListener(v -> {
            if (getActivity() instanceof Listener) {
                ((Listener) getActivity()).onShowMenu();
            }
        });
    }
}
