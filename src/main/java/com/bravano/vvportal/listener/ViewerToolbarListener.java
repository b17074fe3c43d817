package com.bravano.vvportal.listener;

/**
 * Told about the buttons of a viewer's tool bar.
 */
public interface ViewerToolbarListener {
    void onShareClick();

    /**
     * This is the tool bar's return button, and the viewer decides what returning does.
     */
    void onReturnClick();
}
