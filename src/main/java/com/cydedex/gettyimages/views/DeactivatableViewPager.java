package com.cydedex.gettyimages.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The VR screen's pager. Its callers use only ViewPager's own API.
 */
public class DeactivatableViewPager extends ViewPager {

    public DeactivatableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
