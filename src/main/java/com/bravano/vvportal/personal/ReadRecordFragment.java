/*
 * Lists the books the member has read, each with its reading progress, and opens a book when its
 * row is tapped. A list of book and record pairs is built from the shelf's read ids and handed to
 * showRows. showRows also gets a function that turns each pair into its row text and a tap handler
 * that passes the book to the host activity.
 */
package com.bravano.vvportal.personal;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import com.bravano.vvportal.activity.HostActivity;
import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.record.BookShelfManager;
import com.bravano.vvportal.record.Record;
import com.bravano.vvportal.util.BookNameUtil;

import java.util.ArrayList;
import java.util.List;

import cn.touchv.app.R;

/**
 * The books the member has read, the last read first, each with its reading progress; a tap
 * opens the book.
 */
public class ReadRecordFragment extends PanelFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showRows(() -> {
            List<Pair<BookItem, Record>> read = new ArrayList<>();
            // Rows follow the order of getReadBookIds, and any id that loadBook returns null for
            // gets no row.
            for (int bookId : BookShelfManager.getReadBookIds()) {
                BookItem book = loadBook(bookId);
                if (book != null) {
                    read.add(new Pair<>(book, BookShelfManager.getReadRecord(bookId, -1)));
                }
            }
            // Each pair feeds both the row text, which is the display name and the progress, and
            // the tap.
            return read;
        }, read -> getString(R.string.panel_progress, BookNameUtil.displayName(read.first), read.second.progress),
                read -> ((HostActivity) requireActivity()).openBook(read.first));
    }
}
