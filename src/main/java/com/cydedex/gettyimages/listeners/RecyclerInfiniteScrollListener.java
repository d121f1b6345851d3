/*
 * Scroll listener that asks a subclass for more items once the last visible position comes within
 * a threshold of the end of the list. The constructor multiplies the per-span threshold by the
 * span count, but only for a StaggeredGridLayoutManager. onScrolled reads the item count and the
 * last visible position from whichever of three layout manager classes is in use, and calls
 * onLoadMore when the gap is small enough. The class checks use exact equality, so for any other
 * manager class, subclasses included, the last visible position stays 0.
 */
package com.cydedex.gettyimages.listeners;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public abstract class RecyclerInfiniteScrollListener extends RecyclerView.OnScrollListener {
    private int mPreviousTotalItemCount = 0;
    // number of remaining items per span at which more items are requested
    private int mVisibleThreshold = 5;
    private RecyclerView.LayoutManager mLayoutManager;


    public RecyclerInfiniteScrollListener(RecyclerView.LayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;

        int spanCount = 1;
        if (mLayoutManager.getClass() == StaggeredGridLayoutManager.class) {
            StaggeredGridLayoutManager _sglManager = (StaggeredGridLayoutManager) mLayoutManager;
            spanCount = _sglManager.getSpanCount();
        }

        // Example: a staggered grid with 3 spans gives a threshold of 5 * 3 = 15 items.
        mVisibleThreshold = mVisibleThreshold * spanCount;
    }

    public abstract void onLoadMore();

    /**
     * Staggered layouts report one last position per span; this returns the largest entry, or 0
     * for an empty array.
     */
    public int getLastVisibleItem(int[] lastVisibleItemPositions) {
        int maxSize = 0;
        for (int i = 0; i < lastVisibleItemPositions.length; i++) {
            if (i == 0) {
                maxSize = lastVisibleItemPositions[i];
            } else if (lastVisibleItemPositions[i] > maxSize) {
                maxSize = lastVisibleItemPositions[i];
            }
        }
        return maxSize;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int lastVisibleItemPosition = 0;
        int totalItemCount = this.mLayoutManager.getItemCount();

        if (mLayoutManager.getClass() == StaggeredGridLayoutManager.class) {
            StaggeredGridLayoutManager sglManager = (StaggeredGridLayoutManager) mLayoutManager;
            int[] lastVisibleItemPositions = sglManager.findLastVisibleItemPositions(null);
            lastVisibleItemPosition = getLastVisibleItem(lastVisibleItemPositions);
        } else if (mLayoutManager.getClass() == GridLayoutManager.class) {
            GridLayoutManager glManager = (GridLayoutManager)mLayoutManager;
            lastVisibleItemPosition = glManager.findLastVisibleItemPosition();
        } else if (mLayoutManager.getClass() == LinearLayoutManager.class) {
            LinearLayoutManager llManager = (LinearLayoutManager)mLayoutManager;
            lastVisibleItemPosition = llManager.findLastVisibleItemPosition();
        }

        // The first scroll only records the count. After that the count is overwritten but never
        // compared, so onLoadMore can fire on every scroll event near the end, and implementers
        // must ignore calls while a load is pending.
        if (mPreviousTotalItemCount == 0) {
            mPreviousTotalItemCount = totalItemCount;
        } else {
            mPreviousTotalItemCount = totalItemCount;
            // Example: 40 items with last visible position 36 and threshold 5 gives 40 - 36 = 4,
            // which is at most 5, so more items are requested.
            if (totalItemCount - lastVisibleItemPosition <= mVisibleThreshold ) {
                onLoadMore();
            }
        }
    }
}
