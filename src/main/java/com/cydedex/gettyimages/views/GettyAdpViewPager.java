package com.cydedex.gettyimages.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The asset detail pager. It opens on a given item: setInitialItem moves to that item as soon as
 * the adapter has a page for it, now or at a later data set change, and then tells the initial
 * item listener.
 */
public class GettyAdpViewPager extends ViewPager {

    public interface IPositionSet {
        /**
         * Called once per setInitialItem, when the pager has moved to that item.
         */
        void positionSetForFirstTime();
    }

    private int mInitialItem = -1;
    private IPositionSet mInitialItemListener;
    private PagerAdapter mObservedAdapter;

    private final DataSetObserver mAdapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            applyInitialItem();
        }
    };

    public GettyAdpViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInitialItem(int item) {
        mInitialItem = item;
        applyInitialItem();
    }

    public void setInitialItemListener(IPositionSet listener) {
        mInitialItemListener = listener;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (mObservedAdapter != null) {
            mObservedAdapter.unregisterDataSetObserver(mAdapterObserver);
        }
        super.setAdapter(adapter);
        mObservedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mAdapterObserver);
        }
        applyInitialItem();
    }

    private void applyInitialItem() {
        PagerAdapter adapter = getAdapter();
        if (mInitialItem < 0 || adapter == null || adapter.getCount() <= mInitialItem) {
            return;
        }
        int item = mInitialItem;
        mInitialItem = -1;
        setCurrentItem(item, false);

        if (mInitialItemListener != null) {
            mInitialItemListener.positionSetForFirstTime();
        }
    }
}
