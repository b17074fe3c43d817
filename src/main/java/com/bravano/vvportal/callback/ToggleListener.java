/*
 * Receives the new compact state when its layout id is dispatched.
 */
package com.bravano.vvportal.callback;

public interface ToggleListener {
    void onStateChanged(boolean isCompact);
}
