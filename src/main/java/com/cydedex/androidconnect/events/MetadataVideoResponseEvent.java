package com.cydedex.androidconnect.events;

import com.cydedex.androidconnect.model.VideoAsset;

import java.util.ArrayList;

public class MetadataVideoResponseEvent extends AResponseEvent {

    private ArrayList<VideoAsset> mAssets;
    private ArrayList<String> mAssetIds;
    private ArrayList<String> mAssetsNotFound;

    /** MetadataVideoResponseEvent Constructor
     * @param assets The List of API Assets
     * @param assetIds The List of API Asset Ids
     * @param requester a tag to identify the requesting Object while responding to them
     */
    public MetadataVideoResponseEvent(ArrayList<VideoAsset> assets, ArrayList<String> assetIds, ArrayList<String> assetsNotFound, Object requester) {
        mAssets = assets;
        // Unlike MetadataImageResponseEvent, ids are never rebuilt from the assets, so a null id
        // list stays null.
        mAssetIds = assetIds;
        mRequester = requester;

        this.mAssetsNotFound = assetsNotFound;

    }
    public ArrayList<VideoAsset> getAssets() {
        return mAssets;
    }
    public ArrayList<String> getAssetIds() {
        return mAssetIds;
    }
    /**
     * Ids not found, as passed. May be null.
     */
    public ArrayList<String> getAssetsNotFound() {    return mAssetsNotFound;  }
}
