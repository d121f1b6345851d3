package com.cydedex.gettyimages.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cydedex.gettyimages.fragments.SearchFragment;

/**
 * Pages of the search results, one SearchFragment per tab. The tabs are in SearchActivity's order:
 * creative images, editorial images, videos.
 */
public class SearchPageAdapter extends FragmentStatePagerAdapter {

    // searchType and assetType arguments of each page, by tab position
    private static final String[] sSearchTypes = {"creative", "editorial", "video"};
    private static final String[] sAssetTypes = {"photo", "photo", "video"};

    private int mTabCount;

    public SearchPageAdapter(FragmentManager fm, int tabCount) {
        super(fm);
        mTabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putString("searchType", sSearchTypes[position]);
        args.putString("assetType", sAssetTypes[position]);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return mTabCount;
    }
}
