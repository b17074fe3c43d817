/*
 * Builds the page list once, when the view is made, from the host activity's book state. It shows
 * one row per page up to pageCount, so row position and page number are the same. A tap passes
 * that position to the activity only if the activity implements MenuCallback at that moment.
 */
package com.bravano.vvportal.reader.core.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bravano.vvportal.activity.ViewerBaseActivity;
import com.bravano.vvportal.reader.core.state.BookState;

import java.util.ArrayList;
import java.util.List;

import cn.touchv.app.R;

/**
 * The book's pages, "Page 1" to the last; tapping one asks the activity's {@link MenuCallback}
 * to jump there (pages numbered from 0, shown from 1).
 */
public class MenuContentFragment extends Fragment {

    /** Told which page (numbered from 0) was picked. */
    public interface MenuCallback {
        void onMenuPageJump(int page);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.viewer_menu_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only a ViewerBaseActivity host supplies a state; with any other host the state is null
        // and the list stays empty.
        BookState state = getActivity() instanceof ViewerBaseActivity ? ((ViewerBaseActivity) getActivity()).getBookState() : null;
        List<String> rows = new ArrayList<>();
        // pageCount is read only here; if it changes later, the rows stay as they are until the
        // view is made again. For example, pageCount 3 gives the rows 1, 2 and 3.
        for (int page = 0; state != null && page < state.pageCount; page++) {
            rows.add(getString(R.string.viewer_page_item, page + 1));
        }
        ListView list = view.findViewById(R.id.viewer_menu_rows);
        list.setAdapter(new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener((parent, row, position, id) -> {
            // Checked on each tap: once the fragment is detached, getActivity() is null and the
            // tap does nothing.
            if (getActivity() instanceof MenuCallback) {
                ((MenuCallback) getActivity()).onMenuPageJump(position);
            }
        });
    }
}
