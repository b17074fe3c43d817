/*
 * Carries one boolean in a public, non-final field, so readers may overwrite it.
 */
package com.bravano.vvportal.event;

public class CouponFlagHolder {
    public boolean flag;

    public CouponFlagHolder(boolean flag) {
        this.flag = flag;
    }
}
