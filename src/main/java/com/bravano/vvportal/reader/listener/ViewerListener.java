/*
 * Declares the calls a turning view or the toolbar makes back into the reader. After a turn,
 * LeftRightTurningFragment calls onTurningChanged first and then loadPageMedia.
 */
package com.bravano.vvportal.reader.listener;

import com.bravano.vvportal.reader.core.media.model.PageInfo;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The reader screen as its turning views and toolbar see it: pages, media and the toolbar.
 */
public interface ViewerListener {
    /**
     * LeftRightTurningFragment passes a set and a list that each hold only the page just turned
     * to.
     */
    void loadPageMedia(HashSet<Integer> loadPageSet, ArrayList<Integer> playPageList);

    void onPageChanged(int toPage);

    void onPageSetChanged(HashSet<Integer> pageSet);

    void onMediaPageRequest(PageInfo pageInfo);

    void onPlayMedia(PageInfo playingPage);

    void pauseMedia();

    void onStopMedia(PageInfo stopPage);

    PageInfo getCurrentMedia();

    boolean isPageTurnable(int pageIndex);

    void resetMedia();

    void onViewerReset();

    void onTurningChanged();

    void setToolBarVisible(boolean visible);

    void setTurningEnabled(boolean enabled);

    void hideMenu();

    int[] getToolBarBounds();
}
