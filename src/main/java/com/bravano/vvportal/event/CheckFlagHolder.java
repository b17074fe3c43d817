/*
 * Wraps one boolean in a public, non-final field that any holder of the instance can change.
 */
package com.bravano.vvportal.event;

public class CheckFlagHolder {
    public boolean flag;

    public CheckFlagHolder(boolean flag) {
        this.flag = flag;
    }
}
