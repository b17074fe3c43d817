package com.bravano.vvportal.baby.event;

/**
 * Tells that the baby info was saved, or failed to be.
 */
public class BabyInfoChangeEvent {
    /**
     * True when the save succeeded, false when it failed.
     */
    public final boolean success;

    public BabyInfoChangeEvent(boolean success) {
        this.success = success;
    }
}
