/*
 * Carries one boolean in a public field that readers may overwrite.
 */
package com.bravano.vvportal.event;

public class UpgradeFlagHolder {
    public boolean flag;

    public UpgradeFlagHolder(boolean flag) {
        this.flag = flag;
    }
}
