/*
 * Carries one boolean fixed at construction in a final public field.
 */
package com.bravano.vvportal.event;

public class FinalBooleanHolder {
    public final boolean flag;

    public FinalBooleanHolder(boolean flag) {
        this.flag = flag;
    }
}
