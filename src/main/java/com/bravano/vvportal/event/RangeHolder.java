/*
 * Holds a final start and end; nothing requires start to be at most end.
 */
package com.bravano.vvportal.event;

public class RangeHolder {
    public final int start;
    public final int end;

    public RangeHolder(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
