package com.bravano.vvportal.listener;

/**
 * The screen that hosts the child panels: the host activity drives it, and its panels call it back,
 * for example to return.
 */
public interface HostListener {
    void onPendingRefresh();

    void onAccountChanged();

    void showMessagePanel();

    void showClassroomPanel();

    void showClassroomNewPanel();

    void showPurchasePanel();

    /**
     * A child panel calls this to go back to the host screen.
     */
    void onReturnClick();

    void onPageShow();
}
