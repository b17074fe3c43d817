package com.bravano.vvportal.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.database.access.session.DatabaseManager;
import com.bravano.vvportal.database.access.session.DatabaseSession;
import com.bravano.vvportal.database.content.ContentRepository;
import com.bravano.vvportal.database.helper.core.DbManager;
import com.bravano.vvportal.datasource.bean.BookItem;

import com.bravano.vvportal.event.ChildReturnEvent;
import com.bravano.vvportal.listener.HostListener;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import cn.touchv.app.R;

/**
 * A child panel of the personal screen: a title, a Return button and the rows a subclass adds.
 * Return goes through the host listener, or the host's ChildReturnEvent, so the host knows the
 * panel has closed; with neither, the panel just pops the back stack.
 */
public class PanelFragment extends Fragment {
    /**
     * Argument keys shared by every panel; withArguments writes them.
     */
    public static final String ARG_TITLE = "title";
    public static final String ARG_PAGE_ID = "page_id";

    protected HostListener listener;

    public static PanelFragment newInstance(int titleRes, int pageId) {
        return withArguments(new PanelFragment(), titleRes, pageId);
    }

    /**
     * Subclasses use this too, so any panel gets its title and page id without its own factory. It
     * replaces any arguments already set.
     */
    public static <T extends Fragment> T withArguments(T fragment, int titleRes, int pageId) {
        Bundle args = new Bundle();
        args.putInt(ARG_TITLE, titleRes);
        args.putInt(ARG_PAGE_ID, pageId);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(HostListener listener) {
        this.listener = listener;
    }

    /**
     * 0 when the panel has no arguments.
     */
    public int getPageId() {
        return getArguments() == null ? 0 : getArguments().getInt(ARG_PAGE_ID);
    }

    protected CharSequence getTitle() {
        int titleRes = getArguments() == null ? 0 : getArguments().getInt(ARG_TITLE);
        // No arguments, or a title resource of 0, gives an empty title.
        return titleRes == 0 ? "" : getString(titleRes);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_panel, container, false);
        ((TextView) view.findViewById(R.id.tv_panel_title)).setText(getTitle());
        view.findViewById(R.id.btn_panel_return).setOnClickListener(v -> onReturnClick());
        // addRows runs while the view is built, before onViewCreated. Rows that must be loaded
        // come later from showRows.
        addRows(inflater, view.findViewById(R.id.ll_panel_rows));
        return view;
    }

    protected void addRows(LayoutInflater inflater, LinearLayout rows) {
    }

    /**
     * onClick may be null for a row that only shows text. The row goes at the end and is returned
     * so its text can be changed later.
     */
    protected TextView addRow(LayoutInflater inflater, LinearLayout rows, CharSequence text, View.OnClickListener onClick) {
        TextView row = (TextView) inflater.inflate(R.layout.item_panel_row, rows, false);
        row.setText(text);
        if (onClick != null) {
            row.setOnClickListener(onClick);
        }
        rows.addView(row);
        return row;
    }

    /**
     * Loads items on the executor and lists them with their text under the title, or the empty
     * text when there are none; a tapped item goes to onClick, when there is one.
     */
    protected <T> void showRows(Supplier<List<T>> load, Function<T, CharSequence> text, Consumer<T> onClick) {
        // Call only once the view exists, from onViewCreated on; requireView throws before that.
        LinearLayout rows = requireView().findViewById(R.id.ll_panel_rows);
        LayoutInflater inflater = getLayoutInflater();
        BaseApplication.instance.executor.execute(() -> {
            List<T> items = load.get();
            // Rows are added on the main thread by posting to the row list.
            rows.post(() -> {
                if (items.isEmpty()) {
                    addRow(inflater, rows, getString(R.string.panel_empty), null);
                }
                for (T item : items) {
                    addRow(inflater, rows, text.apply(item), onClick == null ? null : v -> onClick.accept(item));
                }
            });
        });
    }

    /** The stored book with this id, or null; for the panels that open books. */
    protected static BookItem loadBook(int bookId) {
        // The session is opened before the database and closed after it.
        DatabaseSession session = DatabaseManager.getInstance().openSession();
        try {
            return ContentRepository.getInstance().loadBook(DbManager.getInstance().openDatabase(), session, bookId);
        } finally {
            DbManager.getInstance().closeDatabase();
            DatabaseManager.getInstance().closeSession();
        }
    }

    /**
     * Only one of the three happens, so a host with a listener gets no ChildReturnEvent.
     */
    protected void onReturnClick() {
        if (listener != null) {
            listener.onReturnClick();
        } else if (EventBus.getDefault().hasSubscriberForEvent(ChildReturnEvent.class)) {
            EventBus.getDefault().post(new ChildReturnEvent());
        } else {
            getParentFragmentManager().popBackStack();
        }
    }
}
