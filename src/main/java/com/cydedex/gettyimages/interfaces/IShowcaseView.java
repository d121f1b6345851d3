/*
 * Showcase screen operations: show curated sets, open an asset, report connection failures, and
 * start custom transitions from a list position using a bitmap for the moving view. IOlympicsView
 * builds on it.
 */
package com.cydedex.gettyimages.interfaces;

import android.content.Intent;
import android.graphics.Bitmap;

import com.cydedex.androidconnect.model.CuratedSet;
import com.cydedex.androidconnect.model.TrendingAsset;

import java.util.ArrayList;

public interface IShowcaseView extends GettyView {
    void showSets(ArrayList<CuratedSet> curatedSets);

    void startActivity(Intent intent);

    void showADP(CuratedSet asset);

    void showConnectionFailureView(String errorMessage);

    void placeMovingViewOnSelectedItemViewAndStartCustomTransition(int position, CuratedSet curatedSet, Bitmap croppedBitmap);

    void placeMovingViewOnSelectedItemViewAndStartTrendingCustomTransition(int position, ArrayList<TrendingAsset> trendingAssets, Bitmap bitmap);

    void setTrendingAsset(TrendingAsset trendingAsset);
}
