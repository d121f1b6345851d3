/*
 * Sets the gaps around items in a RecyclerView laid out by a StaggeredGridLayoutManager, which the
 * casts require or they throw ClassCastException. Adapter position 0 gets 8dp on its left, right
 * and bottom. Every other item gets 8dp below it and a 4dp half-gutter on its inner side. All
 * values are converted from dp to pixels on each call.
 */
package com.cydedex.gettyimages;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.cydedex.androidconnect.utilities.UtilityFunctions;

public class SingleSetSpacingDecoration extends RecyclerView.ItemDecoration {


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The adapter position, not the span, decides whether an item gets the first-item spacing.
        int position = parent.getLayoutManager().getPosition(view);

        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        StaggeredGridLayoutManager lm = (StaggeredGridLayoutManager) parent.getLayoutManager();
        int spanIndex = lp.getSpanIndex();

        if (position == 0) {
            outRect.top = (int) UtilityFunctions.convertDpToPixel(0, parent.getContext());
            outRect.bottom = (int) UtilityFunctions.convertDpToPixel(8, parent.getContext());
            outRect.left = (int) UtilityFunctions.convertDpToPixel(8, parent.getContext());
            outRect.right = (int) UtilityFunctions.convertDpToPixel(8, parent.getContext());

        } else {

            // With two spans, column 0 gets 4dp on its right and column 1 gets 4dp on its left, so
            // neighbours sit 8dp apart and the outer edges have none. Any span index other than 0
            // takes the left-side 4dp.
            if (spanIndex == 0) {
                outRect.top = (int) UtilityFunctions.convertDpToPixel(0, parent.getContext());
                outRect.bottom = (int) UtilityFunctions.convertDpToPixel(8, parent.getContext());
                outRect.left = (int) UtilityFunctions.convertDpToPixel(0, parent.getContext());
                outRect.right = (int) UtilityFunctions.convertDpToPixel(4, parent.getContext());

            } else {
                outRect.top = (int) UtilityFunctions.convertDpToPixel(0, parent.getContext());
                outRect.bottom = (int) UtilityFunctions.convertDpToPixel(8, parent.getContext());
                outRect.left = (int) UtilityFunctions.convertDpToPixel(4, parent.getContext());
                outRect.right = (int) UtilityFunctions.convertDpToPixel(0, parent.getContext());
            }

        }

    }
}
