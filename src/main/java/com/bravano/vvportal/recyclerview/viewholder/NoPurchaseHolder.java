package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The row shown when there are no services: it says nothing has been purchased once the lists
 * have been read, and stays blank before that.
 */
public class NoPurchaseHolder extends RecyclerView.ViewHolder {

    /** The adapter hands this row a listener; the row tells it nothing. */
    public interface NoPurchaseListener {
    }

    public NoPurchaseHolder(View view, NoPurchaseListener listener) {
        super(view);
    }

    public void update(int type, boolean hasContent) {
        // INVISIBLE, not GONE, so the row keeps its space while blank. The message shows only when
        // hasContent is false.
        itemView.setVisibility(hasContent ? View.INVISIBLE : View.VISIBLE);
    }
}
