package com.cydedex.androidconnect.responses;

import com.cydedex.androidconnect.model.MediaAsset;

import java.util.ArrayList;

/**
 * Because T is erased at runtime, Gson needs the full parameterized type to build T elements.
 */
public class MediaAssetResponse<T extends MediaAsset> {

    public ArrayList<T> images = new ArrayList<T>();
    /**
     * DO NOT REMOVE. NEEDED BY GSON
     */

    public Integer resultCount;
}
