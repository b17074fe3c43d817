/*
 * Subclasses implement applyPosition. setPending stores a flag and a position under the object
 * lock, and runPendingIfReady checks the flag and calls runPending, which applies the position and
 * refreshes that row. positionMap ties book ids to positions through the put, get, remove and
 * clear helpers. Screen and grid sizes are loaded from BookTypeFlag during construction.
 */
package com.bravano.vvportal.recyclerview.adapter.base;

import android.content.Context;
import android.os.Handler;
import android.util.SparseIntArray;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.interfaces.PendingAction;
import com.bravano.vvportal.recyclerview.viewholder.BookItemHolder.BookItemListener;
import com.bravano.vvportal.util.BookTypeFlag;

/**
 * Holds one position-change request until runPendingIfReady applies it, and maps book ids
 * to adapter positions.
 */
public abstract class BasePendingAdapter extends RecyclerView.Adapter implements PendingAction {

    protected final Handler handler;
    protected final BookItemListener callback;
    protected final LayoutInflater inflater;
    protected SparseIntArray positionMap;
    private boolean pending;
    private int pendingPosition;
    protected int screenWidth;
    protected int screenHeight;

    protected int gridWidth;
    protected int gridHeight;

    public BasePendingAdapter(Context context, Handler handler, BookItemListener callback) {
        // Runs first, so the size fields are set before any subclass constructor body uses them.
        loadScreenSizes();
        inflater = LayoutInflater.from(context);
        positionMap = new SparseIntArray();
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public boolean runPendingIfReady() {
        // runPending leaves the pending flag set, so it stays true until setPending is called
        // again.
        if (isPending()) {
            runPending();
            return true;
        }
        return false;
    }

    @Override
    public synchronized boolean isPending() {
        return pending;
    }

    @Override
    public synchronized void setPending(boolean pending, int position) {
        this.pending = pending;
        this.pendingPosition = position;
    }

    public abstract void applyPosition(int pendingPosition);

    protected void clearPositions() {
        positionMap.clear();
    }

    protected void removePosition(int bookId) {
        positionMap.delete(bookId);
    }

    protected int getPosition(int bookId) {
        // Returns -1 for a book id that has no mapping.
        return positionMap.get(bookId, -1);
    }

    public void runPending() {
        int position = pendingPosition;
        // -1 is treated as no position, and nothing is applied or refreshed.
        if (position != -1) {
            applyPosition(position);
            notifyItemChanged(pendingPosition);
        }
    }

    protected void loadScreenSizes() {
        // The array must have at least six entries; indices 0, 1, 4 and 5 are read here, and 2 and
        // 3 are unused.
        int[] screenValues = BookTypeFlag.getScreenSizes();
        screenWidth = screenValues[0];
        screenHeight = screenValues[1];
        gridWidth = screenValues[4];
        gridHeight = screenValues[5];
    }

    protected void putPosition(int bookId, int position) {
        positionMap.put(bookId, position);
    }
}
