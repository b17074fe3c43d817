/*
 * Lists every classroom book by its own name, pairing each with the stored book of the same id
 * loaded on the executor. Tapping a row opens that stored book through the HostActivity.
 */
package com.bravano.vvportal.personal;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import com.bravano.vvportal.activity.HostActivity;
import com.bravano.vvportal.database.HLSDatabase;
import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.ClassroomBook;

import java.util.ArrayList;
import java.util.List;

/**
 * The classroom's books (the classroom, new classroom and my-class panels); a tap opens a book
 * that is stored.
 */
public class ClassroomFragment extends PanelFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showRows(() -> {
            List<Pair<ClassroomBook, BookItem>> books = new ArrayList<>();
            for (ClassroomBook book : HLSDatabase.getInstance().classroomBookDao().getAll()) {
                // The pair is kept even when loadBook returns null, so every classroom book gets a
                // row.
                books.add(new Pair<>(book, loadBook(book.id)));
            }
            return books;
        }, book -> book.first.name, book -> {
            // A row with no stored book ignores the tap.
            if (book.second != null) {
                ((HostActivity) requireActivity()).openBook(book.second);
            }
        });
    }
}
