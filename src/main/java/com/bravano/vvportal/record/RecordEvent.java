package com.bravano.vvportal.record;

/**
 * Asks the reader to go to where a reading record stopped; the position rounds to a page index.
 */
public class RecordEvent {
    /**
     * Kept unrounded here; it is rounded to a page index only on receipt.
     */
    public final float position;

    public RecordEvent(float position) {
        this.position = position;
    }
}
