package com.cydedex.androidconnect.events;

import com.cydedex.androidconnect.model.MediaAsset;

import java.util.ArrayList;

/**
 * Simple Event carrying asset metadata.
 */
public class MetadataResponseEvent {

    /**
     * Does not extend AResponseEvent, so it has no requester to route by.
     */
    private ArrayList<MediaAsset> mAssets;
    private ArrayList<String> mAssetIds;

    /** MetadataResponseEvent Constructor
     * @param assets The List of API Assets
     * @param assetIds The List of API Assets Ids
     */
    public MetadataResponseEvent(ArrayList<MediaAsset> assets, ArrayList<String> assetIds) {
        // Assets and ids are separate lists. Nothing here keeps them the same length or order.
        mAssets = assets;
        mAssetIds = assetIds;
    }

    public ArrayList<MediaAsset> getAssets() {
        return mAssets;
    }

    public ArrayList<String> getAssetIds() {
        return mAssetIds;
    }
}
