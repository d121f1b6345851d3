package com.cydedex.androidconnect.responses;

import com.cydedex.androidconnect.model.AMediaAsset;

import java.util.ArrayList;

/**
 * Video list starts empty, so a response without the key still gives an empty list.
 */
public class AssetVideoResponse {

    public ArrayList<AMediaAsset> videos = new ArrayList<AMediaAsset>();
    /**
     * DO NOT REMOVE. NEEDED BY GSON
     */

    public Integer resultCount;
}
