/*
 * Sets each grid cell's offsets so that columns share a fixed gap evenly and each cell gets space
 * below it.
 */
package com.bravano.vvportal.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even space between the cells of a grid: sizeRes (a dimension) between columns and spacing (px)
 * between rows.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int columnSpace;
    private final int rowSpace;

    public GridSpacingDecoration(Context context, int sizeRes, int top, int bottom, int spacing) {
        columnSpace = context.getResources().getDimensionPixelSize(sizeRes);
        rowSpace = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // The parent must use a GridLayoutManager, or this cast throws. The column comes from
        // position modulo span, which holds only when each item takes one span. With span 3 and
        // columnSpace 30, columns 0, 1 and 2 get left 0, 10, 20 and right 20, 10, 0, so each cell
        // loses 20 px and neighbouring cells sit 30 px apart.
        int span = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int column = parent.getChildAdapterPosition(view) % span;
        outRect.left = column * columnSpace / span;
        outRect.right = columnSpace - (column + 1) * columnSpace / span;
        outRect.bottom = rowSpace;
    }
}
