/*
 * Holds an int set at construction and read back only through getCount, with no setter.
 */
package com.bravano.vvportal.event;

public class CounterHolder {
    private int count;

    public CounterHolder(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
