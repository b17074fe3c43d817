package com.bravano.vvportal.event;

/**
 * Keeps a name and a count; the first String argument is dropped.
 */
public class NamedCountHolder {
    public String name;
    public int count;

    // the first argument is not kept
    public NamedCountHolder(String iconImgId, String name, int count) {
        this.name = name;
        this.count = count;
    }
}
