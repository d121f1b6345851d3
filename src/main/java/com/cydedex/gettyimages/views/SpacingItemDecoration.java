package com.cydedex.gettyimages.views;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cydedex.androidconnect.utilities.UtilityFunctions;

/**
 * Spaces a two-column GridLayoutManager grid. Column 0 gets 4dp on its right and column 1 4dp on
 * its left, so the columns sit 8dp apart. Every item gets 8dp below. With firstItemFullWidth, the
 * item at position 0 spans both columns (the showcase's hero tile) and gets no side spacing.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final boolean mFirstItemFullWidth;

    public SpacingItemDecoration(boolean firstItemFullWidth) {
        mFirstItemFullWidth = firstItemFullWidth;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int half = (int) UtilityFunctions.convertDpToPixel(4, parent.getContext());

        outRect.top = 0;
        outRect.bottom = 2 * half;
        if (mFirstItemFullWidth && position == 0) {
            outRect.left = 0;
            outRect.right = 0;
            return;
        }

        if (spanIndex(view) == 0) {
            outRect.left = 0;
            outRect.right = half;
        } else {
            outRect.left = half;
            outRect.right = 0;
        }
    }

    /**
     * The column of the item. The layout manager must be a GridLayoutManager.
     */
    protected int spanIndex(View view) {
        return ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
    }
}
