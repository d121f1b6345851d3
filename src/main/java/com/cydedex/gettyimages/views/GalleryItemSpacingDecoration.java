package com.cydedex.gettyimages.views;

import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Spaces a two-column staggered gallery as SpacingItemDecoration spaces a grid: the columns sit 8dp apart and every
 * item gets 8dp below.
 */
public class GalleryItemSpacingDecoration extends SpacingItemDecoration {

    public GalleryItemSpacingDecoration(boolean firstItemFullWidth) {
        super(firstItemFullWidth);
    }

    /**
     * The column of the item. The layout manager must be a StaggeredGridLayoutManager.
     */
    @Override
    protected int spanIndex(View view) {
        return ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
    }
}
