/*
 * Reads the host's book state once, when the view is made. It lays out one row per alt page, in
 * list order, then at most one row for the last page the member may read. A tap is routed by its
 * position: positions inside the alt list go to onMenuPageJumpAlt, and the one row after them goes
 * to onMenuPageJumpLast.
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
 * Quick jumps: the book's extra ("alt") pages, then its last readable page; a tap is told to the
 * activity's {@link Listener} (pages numbered from 0, shown from 1).
 */
public class MenuListFragment extends Fragment {

    /** Told which page (numbered from 0) was picked. */
    public interface Listener {
        void onMenuPageJumpAlt(int page);

        void onMenuPageJumpLast(int page);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.viewer_menu_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BookState state = getActivity() instanceof ViewerBaseActivity ? ((ViewerBaseActivity) getActivity()).getBookState() : null;
        // With no state or no alt list, the list is empty and the last-page row, if any, is row 0.
        List<Integer> altPages = state != null && state.altPageList != null ? state.altPageList : new ArrayList<>();
        // A trial caps the last page at readablePageCount. With isTrial, readablePageCount 5 and
        // pageCount 20, lastPage is 4 and shows as 5; without a trial it is 19. With no state it
        // is -1.
        int lastPage = (state == null ? 0 : state.isTrial ? Math.min(state.readablePageCount, state.pageCount) : state.pageCount) - 1;
        List<String> rows = new ArrayList<>();
        for (int page : altPages) {
            rows.add(getString(R.string.viewer_alt_page, page + 1));
        }
        // A lastPage of -1 (no state, no pages, or a trial with nothing readable) leaves out the
        // last-page row.
        if (lastPage >= 0) {
            rows.add(getString(R.string.viewer_last_page, lastPage + 1));
        }
        ListView list = view.findViewById(R.id.viewer_menu_rows);
        list.setAdapter(new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener((parent, row, position, id) -> {
            if (!(getActivity() instanceof Listener)) {
                return;
            }
            // With alt pages [2, 7], rows 0 and 1 jump to pages 2 and 7, and row 2 is the
            // last-page row. That row exists only when lastPage is 0 or more.
            if (position < altPages.size()) {
                ((Listener) getActivity()).onMenuPageJumpAlt(altPages.get(position));
            } else {
                ((Listener) getActivity()).onMenuPageJumpLast(lastPage);
            }
        });
    }
}
