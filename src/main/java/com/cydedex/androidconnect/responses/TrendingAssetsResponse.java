/*
 * Receives trending results from Gson as a list of categories, each holding a name and its
 * trending assets.
 */
package com.cydedex.androidconnect.responses;

import com.cydedex.androidconnect.model.TrendingAsset;

import java.util.ArrayList;

public class TrendingAssetsResponse {

    /**
     * DO NOT REMOVE. NEEDED BY GSON
     */
    ArrayList<TrendingCategory> categories;

    protected class TrendingCategory {
        ArrayList<TrendingAsset> assets;
        String name;
    }
}
