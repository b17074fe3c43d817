package com.bravano.vvportal.reader.core.event;

/**
 * Asks the reader to show the link linkId, of type linkType, on page pageIndex.
 */
public class ShowLinkEvent {
    public final int pageIndex;
    public final int linkId;
    public final int linkType;

    /**
     * All fields are final, so an event cannot change once made.
     */
    public ShowLinkEvent(int pageIndex, int linkId, int linkType) {
        this.pageIndex = pageIndex;
        this.linkId = linkId;
        this.linkType = linkType;
    }
}
