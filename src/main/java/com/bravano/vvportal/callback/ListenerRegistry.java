/*
 * Keeps at most one ToggleListener per layout id in a SparseArray and forwards compact-state
 * changes to it; registering the same id again replaces the earlier listener.
 */
package com.bravano.vvportal.callback;

import android.util.SparseArray;

public class ListenerRegistry {
    private final SparseArray<ToggleListener> listeners = new SparseArray<>();

    /**
     * Does nothing when no listener is registered for the id.
     */
    public void dispatch(int layoutId, boolean isCompact) {
        ToggleListener toggleListener = listeners.get(layoutId);
        if (toggleListener != null) {
            toggleListener.onStateChanged(isCompact);
        }
    }

    public void clear() {
        listeners.clear();
    }

    public void register(int layoutId, ToggleListener toggleListener) {
        listeners.put(layoutId, toggleListener);
    }

    public void unregister(int layoutId) {
        listeners.remove(layoutId);
    }
}
