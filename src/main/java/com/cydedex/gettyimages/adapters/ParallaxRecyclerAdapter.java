package com.cydedex.gettyimages.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * RecyclerView adapter with an optional parallax header at position 0. Subclasses supply the
 * items through the *Impl hooks, which get item positions that do not count the header. While
 * the list scrolls, the header moves at a fraction of the scroll speed and OnParallaxScroll is
 * told how much of it has scrolled away.
 */
public abstract class ParallaxRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_HEADER = 2;
    // The header moves at half the speed of the list.
    private static final float PARALLAX_FACTOR = 0.5f;

    private View mHeader;
    // Holds the header and clips it while it is translated.
    private FrameLayout mHeaderContainer;
    private float mHeaderHeight;
    private OnParallaxScroll mParallaxScroll;
    private boolean mLogoHidden = false;

    public interface OnParallaxScroll {
        /**
         * @param percentage share of the header height scrolled away, from 0 to 1
         * @param offset pixels of the header scrolled away
         * @param parallax the header view
         */
        void onParallaxScroll(float percentage, float offset, View parallax);

        /**
         * Called once each time the header has scrolled fully out of sight.
         */
        void fullyHideLogo();
    }

    public ParallaxRecyclerAdapter(List<T> data) {
    }

    public abstract void onBindViewHolderImpl(RecyclerView.ViewHolder viewHolder, ParallaxRecyclerAdapter<T> adapter, int position);

    public abstract RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup viewGroup, ParallaxRecyclerAdapter<T> adapter, int viewType);

    public abstract int getItemCountImpl(ParallaxRecyclerAdapter<T> adapter);

    /**
     * Shows header at position 0 with the given height and follows the scrolling of recyclerView.
     */
    public void setParallaxHeader(View header, final RecyclerView recyclerView, float headerHeight) {
        mHeader = header;
        mHeaderHeight = headerHeight;
        mHeaderContainer = new FrameLayout(recyclerView.getContext());
        mHeaderContainer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) headerHeight));
        mHeaderContainer.addView(header, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // A later adapter on the same RecyclerView adds its own listener, so only the one
                // currently shown acts.
                if (view.getAdapter() == ParallaxRecyclerAdapter.this) {
                    translateHeader(view);
                }
            }
        });
    }

    public void setOnParallaxScroll(OnParallaxScroll parallaxScroll) {
        mParallaxScroll = parallaxScroll;
    }

    private void translateHeader(RecyclerView recyclerView) {
        // A header no longer attached to the list has scrolled out entirely.
        float offset = mHeaderContainer.getParent() == recyclerView
                ? Math.max(0f, Math.min(-mHeaderContainer.getTop(), mHeaderHeight))
                : mHeaderHeight;
        float percentage = offset / mHeaderHeight;
        mHeader.setTranslationY(offset * PARALLAX_FACTOR);
        if (mParallaxScroll != null) {
            mParallaxScroll.onParallaxScroll(percentage, offset, mHeader);
            if (percentage >= 1f && !mLogoHidden) {
                mLogoHidden = true;
                mParallaxScroll.fullyHideLogo();
            } else if (percentage < 1f) {
                mLogoHidden = false;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            return new RecyclerView.ViewHolder(mHeaderContainer) {};
        }
        return onCreateViewHolderImpl(parent, this, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (mHeader == null) {
            onBindViewHolderImpl(holder, this, position);
        } else if (position > 0) {
            onBindViewHolderImpl(holder, this, position - 1);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return (mHeader != null && position == 0) ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return getItemCountImpl(this) + (mHeader != null ? 1 : 0);
    }
}
