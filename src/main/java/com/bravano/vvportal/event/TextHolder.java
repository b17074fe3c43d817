package com.bravano.vvportal.event;

/**
 * Keeps only the text; the boolean passed in has no effect on the holder.
 */
public class TextHolder {
    public final String text;

    // the flag argument is not kept
    public TextHolder(boolean complete, String text) {
        this.text = text;
    }
}
