package com.bravano.vvportal.search.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bravano.vvportal.activity.ViewerBaseActivity;
import com.bravano.vvportal.reader.core.state.BookState;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import cn.touchv.app.R;

/**
 * A search box over the book's page texts (where the book has them): lists the readable pages
 * whose text holds the query, each with a piece of that text; tapping one tells the activity's
 * {@link Listener} (pages numbered from 0, shown from 1).
 */
public class ViewerSearchFragment extends Fragment {

    public static final String TAG = "tag_frag_viewer_search";

    /** Told which page (numbered from 0) was picked. */
    public interface Listener {
        void onPageSelect(int page);
    }

    /**
     * These two lists run side by side: row n of the list is page resultPages.get(n). They are
     * cleared and refilled together.
     */
    private final List<Integer> resultPages = new ArrayList<>();
    private final List<String> resultRows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText input;
    private TextView message;
    private String query;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.viewer_search, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        input = view.findViewById(R.id.viewer_search_input);
        message = view.findViewById(R.id.viewer_search_message);
        ListView list = view.findViewById(R.id.viewer_search_results);
        adapter = new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_1, resultRows);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, row, position, id) -> {
            // Only an activity that is a Listener is told. Otherwise the tap does nothing and the
            // search stays open.
            if (getActivity() instanceof Listener) {
                ((Listener) getActivity()).onPageSelect(resultPages.get(position));
                // The page jumped to shows: the search closes.
                getParentFragmentManager().popBackStack();
            }
        });
        view.findViewById(R.id.viewer_search_go).setOnClickListener(v -> {
            // The query is trimmed, so a blank query clears the results without a note.
            query = input.getText().toString().trim();
            refreshSearch();
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // These views go with the fragment's view. refreshSearch checks them for null, so it can
        // still run and refill the lists while no view exists.
        adapter = null;
        input = null;
        message = null;
    }

    /** Runs the last query again (the readable pages may have changed). */
    public void refreshSearch() {
        resultPages.clear();
        resultRows.clear();
        // Without a book state or page texts, nothing is searched and the no-text note shows. The
        // query is kept for a later refresh.
        BookState state = getActivity() instanceof ViewerBaseActivity ? ((ViewerBaseActivity) getActivity()).getBookState() : null;
        List<String> texts = state != null ? state.pageTexts : null;
        if (query != null && !query.isEmpty() && texts != null) {
            // Both sides are lowercased with Locale.ROOT, so the match does not depend on the
            // device language.
            String wanted = query.toLowerCase(Locale.ROOT);
            // A trial book is searched only up to readablePageCount; a full book is searched over
            // all its texts. Pages with null text never match.
            for (int i = 0; i < texts.size() && (!state.isTrial || i < state.readablePageCount); i++) {
                String text = texts.get(i);
                int at = text == null ? -1 : text.toLowerCase(Locale.ROOT).indexOf(wanted);
                if (at >= 0) {
                    resultPages.add(i);
                    // The snippet takes up to 20 characters either side of the match, clipped to
                    // the text. For example, a 4-character match at 5 in a 100-character text
                    // takes characters 0 to 28.
                    resultRows.add(getString(R.string.viewer_search_result, i + 1,
                            text.substring(Math.max(0, at - 20), Math.min(text.length(), at + query.length() + 20))));
                }
            }
        }
        if (message != null) {
            // Note 0 means no note; an empty query shows none.
            int note = texts == null ? R.string.viewer_search_no_text
                    : query != null && !query.isEmpty() && resultPages.isEmpty() ? R.string.viewer_search_none : 0;
            message.setVisibility(note == 0 ? View.GONE : View.VISIBLE);
            if (note != 0) {
                message.setText(note);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Empties the box and the result list. */
    public void clearResults() {
        // The query is cleared before the refresh, so the refresh empties both lists.
        query = null;
        if (input != null) {
            input.setText(null);
        }
        refreshSearch();
    }

    /** Drops the query, so no later refresh searches again. */
    public void cancelSearch() {
        // The results now listed stay until the next refresh.
        query = null;
    }
}
