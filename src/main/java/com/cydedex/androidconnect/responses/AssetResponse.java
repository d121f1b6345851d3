package com.cydedex.androidconnect.responses;

import com.cydedex.androidconnect.model.ImageAsset;

import java.util.ArrayList;

/**
 * Image result list starts empty, so a response without the key still gives an empty list.
 */
public class AssetResponse {

    public ArrayList<ImageAsset> images = new ArrayList<>();
    /**
    * DO NOT REMOVE. NEEDED BY GSON
    */

    public Integer resultCount;
}
