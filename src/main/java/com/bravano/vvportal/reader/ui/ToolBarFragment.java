package com.bravano.vvportal.reader.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bravano.vvportal.activity.ViewerBaseActivity;
import com.bravano.vvportal.reader.core.state.BookState;

import cn.touchv.app.R;

/**
 * The viewer's top bar: back, play (a long press shows the audio progress) and media buttons,
 * told to the activity's {@link Listener}. The bar is hidden at first and shown or hidden by
 * {@link #toggleMenu()}; whether it shows is kept in the book state's {@code isMenuOpen}.
 */
public class ToolBarFragment extends Fragment {

    /** What the bar's buttons ask of the viewer. */
    public interface Listener {
        void onReaderExit();

        void onPlayToggle();

        void showAudioProgress();

        void onMediaControlButtonClicked(View view);
    }

    protected View toolBar;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.viewer_tool_bar, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolBar = view;
        view.findViewById(R.id.viewer_btn_back).setOnClickListener(v -> {
            if (listener() != null) {
                listener().onReaderExit();
            }
        });
        View play = view.findViewById(R.id.viewer_btn_play);
        play.setOnClickListener(v -> {
            if (listener() != null) {
                listener().onPlayToggle();
            }
        });
        play.setOnLongClickListener(v -> {
            if (listener() != null) {
                listener().showAudioProgress();
            }
            // Returning true consumes the long press, so the play click is not sent as well.
            return true;
        });
        view.findViewById(R.id.viewer_btn_media).setOnClickListener(v -> {
            if (listener() != null) {
                listener().onMediaControlButtonClicked(v);
            }
        });
        BookState state = bookState();
        // The bar follows the saved isMenuOpen, so it stays hidden unless the state says it was
        // open.
        setToolBarVisible(state != null && state.isMenuOpen);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // From here on the bar counts as hidden, and setToolBarVisible only writes the state.
        toolBar = null;
    }

    /** Shows the bar when hidden, hides it when shown. */
    public void toggleMenu() {
        setToolBarVisible(!isToolBarVisible());
    }

    public void hideToolBar() {
        setToolBarVisible(false);
    }

    /**
     * The state is written even without a view, so the bar opens as set when its view is made.
     */
    public void setToolBarVisible(boolean visible) {
        if (toolBar != null) {
            toolBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        BookState state = bookState();
        if (state != null) {
            state.isMenuOpen = visible;
        }
    }

    /** The bar's {left, top, right, bottom} on screen, or null while it is hidden. */
    public int[] getToolBarBounds() {
        // A width of 0 means the bar is not laid out yet.
        if (!isToolBarVisible() || toolBar.getWidth() == 0) {
            return null;
        }
        int[] location = new int[2];
        toolBar.getLocationOnScreen(location);
        // A bar at (0, 48) on screen, 1080 wide and 144 high, gives {0, 48, 1080, 192}.
        return new int[]{location[0], location[1],
                location[0] + toolBar.getWidth(), location[1] + toolBar.getHeight()};
    }

    protected boolean isToolBarVisible() {
        return toolBar != null && toolBar.getVisibility() == View.VISIBLE;
    }

    protected Listener listener() {
        return getActivity() instanceof Listener ? (Listener) getActivity() : null;
    }

    protected BookState bookState() {
        return getActivity() instanceof ViewerBaseActivity ? ((ViewerBaseActivity) getActivity()).getBookState() : null;
    }
}
