package com.bravano.vvportal.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Space between the items of a horizontal list, and before the first one and after the last.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int firstSpace;
    private final int lastSpace;

    /** firstSpace and lastSpace are the ends' spaces in pixels; -1 uses space. */
    public SpaceItemDecoration(Context context, int firstSpace, int lastSpace, int space) {
        this.space = space;
        // Because -1 stands for "use space", an end gap of -1 pixels cannot be set.
        this.firstSpace = firstSpace == -1 ? space : firstSpace;
        this.lastSpace = lastSpace == -1 ? space : lastSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Each item gets space on its left. The first item gets firstSpace there instead, and the
        // last also gets lastSpace on its right. Ends 16 and gap 8 give 16 | item | 8 | item | 16.
        int position = parent.getChildAdapterPosition(view);
        outRect.left = position == 0 ? firstSpace : space;
        outRect.right = position == state.getItemCount() - 1 ? lastSpace : 0;
    }
}
