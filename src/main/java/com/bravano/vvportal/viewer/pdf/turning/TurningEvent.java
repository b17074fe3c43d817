package com.bravano.vvportal.viewer.pdf.turning;

/**
 * A page turn in the up-down viewer: the page (numbered from 0) the viewer turns to.
 */
public class TurningEvent {

    public int page;

    /**
     * Leaves page at 0, the first page.
     */
    public TurningEvent() {
    }

    public TurningEvent(int page) {
        this.page = page;
    }
}
