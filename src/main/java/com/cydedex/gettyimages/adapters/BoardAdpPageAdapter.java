/*
 * Supplies the pages of a ViewPager that steps through a board's assets, one fragment per asset.
 * The asset id and type lists are parallel: getItem reads both at the same position, so the type
 * list must be at least as long as the id list. The id list's size alone sets the page count.
 */
package com.cydedex.gettyimages.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cydedex.gettyimages.fragments.ADPAssetUnavailableFragment;
import com.cydedex.gettyimages.fragments.ADPFragment;
import com.cydedex.gettyimages.fragments.ADPVideoFragment;

import java.util.ArrayList;

/**
 * BoardAdpPageAdapter
 * <p>
 * Handles ViewPager that manages ADP fragments for a currently viewed board
 */

public class BoardAdpPageAdapter extends FragmentStatePagerAdapter  {

    ArrayList<String> mBoardAssetIds;
    ArrayList<String> mBoardAssetTypes;
    int mFabLeft;

    public BoardAdpPageAdapter(FragmentManager fm, ArrayList<String> adapterAssetIds, ArrayList<String> assetTypes, int fabLeft) {
        super(fm);
        mBoardAssetIds = adapterAssetIds;
        mFabLeft = fabLeft;
        mBoardAssetTypes = assetTypes;
    }


    @Override
    public int getCount() {
        return mBoardAssetIds.size();
    }

    @Override
    public Fragment getItem(int position) {

        ADPFragment adpFragment = null;

        String mediaAssetId = mBoardAssetIds.get(position);
        String mediaType = mBoardAssetTypes.get(position);

        // A null type yields the unavailable placeholder page, "video" yields a video fragment,
        // and any other type yields the plain ADPFragment. The last two are both given the asset
        // id and the fabLeft value.
        if (mediaType == null){
            return new ADPAssetUnavailableFragment();

        } else {

            if (mediaType.equals("video")) {
                adpFragment = new ADPVideoFragment();
            } else {
                adpFragment = new ADPFragment();
            }

            adpFragment.boardAssetId = mediaAssetId;
            adpFragment.fabLeft = mFabLeft;

            return adpFragment;
        }
    }

}
