package com.bravano.vvportal.interfaces;

/**
 * One change of a list row that waits until the list can apply it.
 */
public interface PendingAction {
    boolean runPendingIfReady();

    boolean isPending();

    void setPending(boolean pending, int position);
}
