/*
 * Carries one boolean, set once, in a final public field.
 */
package com.bravano.vvportal.event;

public class ImmutableFlagHolder {
    public final boolean flag;

    public ImmutableFlagHolder(boolean flag) {
        this.flag = flag;
    }
}
