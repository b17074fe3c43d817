package com.bravano.vvportal.reader.core.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import cn.touchv.app.R;

/**
 * The book's contents as a dialog (tag {@value #TAG}): the extra and last pages
 * ({@link MenuListFragment}) above the list of all pages ({@link MenuContentFragment}).
 */
public class MenuFragment extends DialogFragment {

    /**
     * This is the tag the dialog is shown and found by.
     */
    public static final String TAG = "tag_frag_viewer_menu";

    public static MenuFragment newInstance() {
        return new MenuFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.viewer_menu, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After a restore the child fragments come back by themselves. Adding them again would put
        // a second pair over the first.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.viewer_menu_list_container, new MenuListFragment())
                    .add(R.id.viewer_menu_content_container, new MenuContentFragment())
                    .commit();
        }
    }
}
