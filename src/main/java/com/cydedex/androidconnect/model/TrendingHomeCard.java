package com.cydedex.androidconnect.model;

import com.cydedex.androidconnect.interfaces.ShowcaseItem;

import java.util.ArrayList;

/**
 * Home card object.
 * This represents a basic model to display data in the "TrendingView".
 * It provides the data needed to display a basic home card,
 * With an image and title.
 */
public class TrendingHomeCard implements ShowcaseItem {
    private ArrayList<Asset> mAssets;
    private String mTitle;

    /**
     * Stores the list as given, without copying it.
     */
    public TrendingHomeCard(ArrayList<Asset> assets, String title) {
        mAssets = assets;
        mTitle = title;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    /**
     * Only the first asset is used: its thumb URI, or its mid-res URI if the thumb is null.
     * Returns null when the list is null or empty.
     */
    @Override
    public String getHeroImageUri() {
        String imageUrl = null;

        if (mAssets != null && !mAssets.isEmpty()) {
            Asset assetToDisplayAsImage = mAssets.get(0);
            imageUrl = assetToDisplayAsImage.getThumbUri() != null ? assetToDisplayAsImage
                    .getThumbUri() : assetToDisplayAsImage.getMidResUri();
        }

        return imageUrl;
    }

    public ArrayList<Asset> getAssets(){
        return mAssets;
    }
}
