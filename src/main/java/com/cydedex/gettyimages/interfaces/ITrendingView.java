/*
 * Trending screen operation for displaying a list of trending assets.
 */
package com.cydedex.gettyimages.interfaces;

import com.cydedex.androidconnect.model.TrendingAsset;

import java.util.ArrayList;

public interface ITrendingView extends GettyView {
    void showTrendingAssets(ArrayList<TrendingAsset> result);
}
