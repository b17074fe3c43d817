/*
 * Wraps an int in a public, mutable field; any value, including a negative one, is accepted.
 */
package com.bravano.vvportal.event;

public class IndexHolder {
    public int index;

    public IndexHolder(int index) {
        this.index = index;
    }
}
