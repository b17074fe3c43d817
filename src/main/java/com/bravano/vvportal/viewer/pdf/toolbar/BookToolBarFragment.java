/*
 * Runs the book viewer's top bar on top of the base ToolBarFragment: it wires the menu and search
 * buttons once its views exist and keeps the page text and progress bar in step with the book
 * state. It also owns the panel under the menu button. The panel's open flag lives in
 * BookState.isPanelOpen, not in this fragment, so onViewCreated restores visibility from it.
 * Hiding the bar, opening the contents dialog and resetting all go through closePanel to clear the
 * flag. The dialog and search go into the parent fragment manager, the panel into the child
 * manager.
 */
package com.bravano.vvportal.viewer.pdf.toolbar;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravano.vvportal.reader.core.menu.MenuFragment;
import com.bravano.vvportal.reader.core.menu.MenuPanelFragment;
import com.bravano.vvportal.reader.core.state.BookState;
import com.bravano.vvportal.reader.ui.ToolBarFragment;
import com.bravano.vvportal.search.view.ViewerSearchFragment;

import cn.touchv.app.R;

/**
 * The book viewer's top bar: besides back, play and media it shows "page / pages" and the media
 * progress, opens the search, and its menu button opens a panel (kept in the book state's
 * {@code isPanelOpen}) from which the contents dialog opens.
 */
public class BookToolBarFragment extends ToolBarFragment {

    private static final String TAG_PANEL = "tag_frag_viewer_menu_panel";

    private TextView pageText;
    private ProgressBar progressBar;
    private View playButton;
    private View panelContainer;
    private boolean singlePage;
    private boolean canRightToLeft;
    private boolean inChapter;

    public static BookToolBarFragment newInstance() {
        return new BookToolBarFragment();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // The views are looked up before super.onViewCreated so that the overrides below, which
        // null-check them, already find them should the base class call them from there.
        pageText = view.findViewById(R.id.viewer_tv_page);
        progressBar = view.findViewById(R.id.viewer_progress);
        playButton = view.findViewById(R.id.viewer_btn_play);
        panelContainer = view.findViewById(R.id.viewer_panel_container);
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.viewer_btn_menu).setOnClickListener(v -> togglePanel());
        view.findViewById(R.id.viewer_btn_search).setOnClickListener(v -> openSearch());
        BookState state = bookState();
        // Visibility comes from the book state, so a recreated view shows the panel again if it
        // was open.
        panelContainer.setVisibility(state != null && state.isPanelOpen ? View.VISIBLE : View.GONE);
        refreshPageState();
    }

    @Override
    public void setToolBarVisible(boolean visible) {
        // Hiding the bar closes the panel first, so neither the panel nor the isPanelOpen flag
        // outlives a hidden bar.
        if (!visible) {
            closePanel();
        }
        super.setToolBarVisible(visible);
        refreshPageState();
    }

    /** Opens the contents dialog, once. */
    public void openMenu() {
        // The panel is closed before the dialog opens, and the tag lookup keeps a second tap from
        // adding a second dialog.
        closePanel();
        FragmentManager manager = getParentFragmentManager();
        if (manager.findFragmentByTag(MenuFragment.TAG) == null) {
            MenuFragment.newInstance().show(manager, MenuFragment.TAG);
        }
    }

    /** Opens the search over the pages, once; back or a tapped result closes it. */
    public void openSearch() {
        FragmentManager manager = getParentFragmentManager();
        if (manager.findFragmentByTag(ViewerSearchFragment.TAG) == null) {
            // The search goes into the full-screen book container with an unnamed back stack
            // entry, so back pops it.
            manager.beginTransaction()
                    .add(R.id.container_fullscreen_book_base, new ViewerSearchFragment(), ViewerSearchFragment.TAG)
                    .addToBackStack(null)
                    .commit();
        }
    }

    /** Closes the contents dialog and the panel and hides the bar. */
    public void dismissToolBar() {
        Fragment menu = getParentFragmentManager().findFragmentByTag(MenuFragment.TAG);
        if (menu instanceof MenuFragment) {
            ((MenuFragment) menu).dismiss();
        }
        hideToolBar();
    }

    public void closePanel() {
        // getChildFragmentManager throws when the fragment is not attached, so in that case this
        // returns without touching the flag.
        if (!isAdded()) {
            return;
        }
        Fragment panel = getChildFragmentManager().findFragmentByTag(TAG_PANEL);
        if (panel != null) {
            // commitAllowingStateLoss lets the panel close even after state was saved, where
            // commit would throw.
            getChildFragmentManager().beginTransaction().remove(panel).commitAllowingStateLoss();
        }
        if (panelContainer != null) {
            panelContainer.setVisibility(View.GONE);
        }
        // The flag is cleared even when no panel fragment was found.
        BookState state = bookState();
        if (state != null) {
            state.isPanelOpen = false;
        }
    }

    private void togglePanel() {
        // With no book state the flag can't be read, so every tap takes the open path.
        BookState state = bookState();
        if (state != null && state.isPanelOpen) {
            closePanel();
            return;
        }
        // The tag lookup keeps the panel fragment from being added twice; the container is shown
        // either way.
        if (getChildFragmentManager().findFragmentByTag(TAG_PANEL) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.viewer_panel_container, new MenuPanelFragment(), TAG_PANEL)
                    .commit();
        }
        panelContainer.setVisibility(View.VISIBLE);
        if (state != null) {
            state.isPanelOpen = true;
        }
    }

    /** Shows "current page / page count". */
    public void refreshPageState() {
        BookState state = bookState();
        if (pageText != null && state != null) {
            // currentPage counts from zero and is clamped at zero: currentPage 4 with 20 pages
            // gives the arguments 5 and 20, and -1 gives 1 and 20.
            pageText.setText(getString(R.string.viewer_page_of, Math.max(0, state.currentPage) + 1, state.pageCount));
        }
    }

    public void setTurningEnabled(boolean enabled) {
        if (playButton != null) {
            playButton.setEnabled(enabled);
        }
    }

    /** After the book loaded in full: new page count, play allowed. */
    public void refreshAfterLoad() {
        setTurningEnabled(true);
        refreshPageState();
    }

    /** Back to a fresh bar: panel closed, no progress. */
    public void resetToolBar() {
        closePanel();
        // Empties the progress bar, then shows the current page again.
        setProgress(0);
        refreshPageState();
    }

    public void setSinglePage(boolean singlePage) {
        this.singlePage = singlePage;
    }

    public void setCanRightToLeft(boolean canRightToLeft) {
        this.canRightToLeft = canRightToLeft;
    }

    public void setInChapter(boolean inChapter) {
        this.inChapter = inChapter;
    }

    /** The playing media's progress, 0 to 100. */
    public void setProgress(int progress) {
        // Before onViewCreated there is no bar, so the value is dropped, not kept for later.
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }
}
