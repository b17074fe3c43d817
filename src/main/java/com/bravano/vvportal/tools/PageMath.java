package com.bravano.vvportal.tools;

/**
 * Page arithmetic of the reader. Pages are counted from 0; a tablet in normal reading order shows
 * two pages side by side, (0,1), (2,3) and so on, and every other case shows one page.
 */
public class PageMath {

    /**
     * The pages shown together with page, the first one first. Layout type 1 shows one page at a
     * time; the second page of a spread is left out when it is not below readablePageCount.
     */
    public static int[] getDisplayPages(boolean isTablet, boolean isReverse, int layoutType, int readablePageCount,
                                        int page) {
        if (!isTablet || isReverse || layoutType == 1) {
            return new int[]{page};
        }
        // Rounds down to the even page that opens the spread: page 5 gives 4, so the spread is
        // (4,5).
        int first = page - page % 2;
        // With readablePageCount 5, page 4 gives {4} alone, because page 5 is not below the count.
        return first + 1 < readablePageCount ? new int[]{first, first + 1} : new int[]{first};
    }

    /** A page beyond the readable page count is not readable while the book is in trial. */
    public static boolean isPageReadable(int readablePageCount, int page, boolean isTrial) {
        // Outside a trial every page is readable, whatever readablePageCount is.
        return !isTrial || page < readablePageCount;
    }

    /** Whether the reader can turn to page: it is not on the screen already. */
    public static boolean isPageTurnable(boolean isTablet, boolean isReverse, int currentPage, int secondPage, int page) {
        // On a tablet spread, secondPage is already on screen next to currentPage, so turning to
        // it would not move.
        return page != currentPage && !(isTablet && !isReverse && page == secondPage);
    }
}
