/*
 * Shows one book's detail screen. The book id from the launching intent is loaded off the main
 * thread, with its record and its special-detail media, and the result is handed back to the main
 * thread to fill a three-tab pager. The screen itself serves as the media provider and as the
 * comment, book-action and quiz listener that the tab adapter asks for, so the tabs call back into
 * it.
 */
package com.bravano.vvportal.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.callback.BookActionListener;
import com.bravano.vvportal.callback.CommentListener;
import com.bravano.vvportal.callback.QuizListener;
import com.bravano.vvportal.database.access.session.DatabaseManager;
import com.bravano.vvportal.database.access.session.DatabaseSession;
import com.bravano.vvportal.database.content.ContentRepository;
import com.bravano.vvportal.database.dao.session.SpecialDetailDao;
import com.bravano.vvportal.database.helper.core.DbManager;
import com.bravano.vvportal.database.helper.core.SqlDatabase;
import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.DetailBean;
import com.bravano.vvportal.multimedia.SpecialDetailMedia.MediaProvider;
import com.bravano.vvportal.multimedia.SpecialDetailMedia.SpecialDetailItem;
import com.bravano.vvportal.pager.DetailTabAdapter;

import java.util.List;

import cn.touchv.app.R;

/**
 * A book's detail screen: tabs of its details, its media and its discussion.
 */
public class BookDetailActivity extends HostActivity
        implements MediaProvider, CommentListener, BookActionListener, QuizListener {
    public static final String EXTRA_BOOK_ID = "book_id";

    private BookItem book;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail);
        // A missing extra gives id 0; whatever the repository returns for it, a null result leaves
        // the screen empty.
        int bookId = getIntent().getIntExtra(EXTRA_BOOK_ID, 0);
        // Both the content database and the session are opened and closed on this worker, so the
        // lookups never block the main thread.
        BaseApplication.instance.executor.execute(() -> {
            SqlDatabase db = DbManager.getInstance().openDatabase();
            DatabaseSession session = DatabaseManager.getInstance().openSession();
            BookItem loaded = ContentRepository.getInstance().loadBookWithRecord(db, session, bookId);
            if (loaded != null) {
                // The media are loaded only when the book was found, using its own id, type and
                // company id.
                loaded.specialDetails = SpecialDetailDao.loadItems(session, loaded.id, loaded.bookType, false,
                        loaded.companyId);
            }
            DatabaseManager.getInstance().closeSession();
            DbManager.getInstance().closeDatabase();
            runOnUiThread(() -> showBook(loaded));
        });
    }

    private void showBook(BookItem loaded) {
        // The load may finish after the screen has closed, or may find nothing; either way no tabs
        // are built.
        if (loaded == null || isDestroyed()) {
            return;
        }
        book = loaded;
        DetailBean detail = new DetailBean();
        detail.targetId = String.valueOf(book.id);
        detail.targetType = book.bookType;
        detail.book = book;
        String[] titles = {getString(R.string.detail), getString(R.string.media), getString(R.string.discuss)};
        ViewPager pager = findViewById(R.id.vp_book_detail);
        pager.setAdapter(new DetailTabAdapter(getSupportFragmentManager(), true, detail, this, book, this, this, this,
                this, true, titles));
    }

    @Override
    public List<SpecialDetailItem> getMediaItems() {
        // Returns the media list attached in onCreate; book is set only once showBook has run.
        return book.specialDetails;
    }

    /** The share button: hands the book's name to another app. */
    @Override
    public void onBookClick(BookItem book) {
        // Shares the name of the book passed in, through the system chooser.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, book.bookName);
        startActivity(Intent.createChooser(send, getString(R.string.share)));
    }
}
