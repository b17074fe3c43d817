package com.bravano.vvportal.reader.core.state;

import com.bravano.vvportal.datasource.bean.BaseItem;
import com.bravano.vvportal.reader.core.media.model.PageInfo;
import com.bravano.vvportal.viewer.questionbank.model.bean.QuestionInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The state of the book open in the viewer: the book, how it is shown and read, where the member
 * is, and its pages once LoadBookTask has read them. Pages are numbered from 0.
 */
public class BookState implements Serializable {
    /**
     * Fixed so that a state written earlier can still be read back after compatible changes to the
     * fields.
     */
    private static final long serialVersionUID = 1L;

    public BaseItem book;
    /** The series the book was opened from, or null. */
    public BaseItem parentItem;
    public int bookId;
    public int memberId;
    public int categoryId;
    public int readingId;
    public int studyType;

    /** The page the book opens at, and the media started first there (0 for none). */
    public int initialPage;
    public int startMedia;
    /** The page read, and the second page shown beside it on a tablet. */
    public int currentPage;
    public int secondPage;
    /**
     * While isTrial, only min(readablePageCount, pageCount) pages are shown: 5 readable of 20
     * shows 5, and 30 readable of 20 shows 20.
     */
    public int pageCount;
    /** While isTrial, only the pages before readablePageCount can be read. */
    public int readablePageCount;
    public boolean isTrial;

    public boolean isReverseOrder;
    public boolean isVerticalTurning;
    /** 1 portrait, 2 landscape, 3 sensor, 4 sensor when allowRotate (else landscape). */
    public int orientationType;
    public boolean allowRotate;
    public int layoutType;
    public boolean isPanelOpen;
    public boolean isMenuOpen;

    public ArrayList<PageInfo> pages = new ArrayList<>();
    /** The text of each page, which the search looks in ("" for a page without text). */
    public ArrayList<String> pageTexts = new ArrayList<>();
    /**
     * May be null; the menu treats null as no alt pages.
     */
    public ArrayList<Integer> altPageList;
    public HashMap<Integer, Boolean> encryptMap;
    public HashMap<String, QuestionInfo> questionInfoMap;

    /** The page with this number, or null when the book has no such page (or is not loaded yet). */
    public PageInfo getPage(int pageNo) {
        // Any number outside 0..size-1, negative ones included, gives null instead of throwing.
        return pageNo >= 0 && pageNo < pages.size() ? pages.get(pageNo) : null;
    }
}
