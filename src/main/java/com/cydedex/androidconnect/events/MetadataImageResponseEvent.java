package com.cydedex.androidconnect.events;

import com.cydedex.androidconnect.model.ImageAsset;

import java.util.ArrayList;

public class MetadataImageResponseEvent extends AResponseEvent {

    private ArrayList<ImageAsset> mAssets;
    private ArrayList<String> mAssetIds;
    private ArrayList<String> mAssetsNotFound;

    /** MetadataImageResponseEvent Constructor
     * @param assets The List of API Assets
     * @param assetIds The List of API Asset Ids
     * @param requester a tag to identify the requesting Object while responding to them
     */
    public MetadataImageResponseEvent(ArrayList<ImageAsset> assets, ArrayList<String> assetIds, ArrayList<String> assetsNotFound, Object requester) {
        mAssets = assets;
        mAssetIds = assetIds;
        mRequester = requester;

        this.mAssetsNotFound = assetsNotFound;

        // Ids are rebuilt from the assets in order, e.g. assets with ids "a","b" give ["a","b"]. A
        // passed id list is kept unchanged, and if both lists are null, ids stay null.
        if(mAssetIds == null && mAssets != null) { // for the case where only ImageAssets (no ids) are returned
            mAssetIds = new ArrayList<>();
            for(ImageAsset asset : mAssets) {
                mAssetIds.add(asset.getId());
            }
        }
    }
    public ArrayList<ImageAsset> getAssets() {
        return mAssets;
    }
    public ArrayList<String> getAssetIds() {
        return mAssetIds;
    }
    /**
     * Returned as passed. May be null.
     */
    public ArrayList<String> getAssetsNotFound() {    return mAssetsNotFound;  }
}
