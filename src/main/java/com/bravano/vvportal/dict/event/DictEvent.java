package com.bravano.vvportal.dict.event;

/**
 * Opens the dictionary on the given page.
 */
public class DictEvent {
    /**
     * The field is final, so receivers of a posted event cannot change the page.
     */
    public final int page;

    public DictEvent(int page) {
        this.page = page;
    }
}
