/*
 * Reads the member's bookcase records on the executor, loads each record's book from the store and
 * lists the books that were found by display name. Tapping a row asks the HostActivity to open
 * that book.
 */
package com.bravano.vvportal.personal;

import android.os.Bundle;
import android.view.View;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.HostActivity;
import com.bravano.vvportal.database.HLSDatabase;
import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.BookcaseRecord;
import com.bravano.vvportal.util.BookNameUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The books of the member's bookcase records, newest first; a tap opens the book.
 */
public class BookcaseFragment extends PanelFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read once on the main thread before loading starts, so the list belongs to the member
        // who was signed in when the view was built.
        int memberId = BaseApplication.instance.getMemberId();
        showRows(() -> {
            List<BookItem> books = new ArrayList<>();
            for (BookcaseRecord record : HLSDatabase.getInstance().bookcaseRecordDao().findByUser(memberId)) {
                BookItem book = loadBook(record.getBookId());
                // Records whose book is not stored are skipped, so there can be fewer rows than
                // records.
                if (book != null) {
                    books.add(book);
                }
            }
            return books;
        }, BookNameUtil::displayName, book -> ((HostActivity) requireActivity()).openBook(book));
    }
}
