/*
 * Groups two event types for fetching assets: one carries a list of id strings, the other the
 * MediaAsset objects returned. The outer object also exposes a public id list.
 */
package com.cydedex.androidconnect.events;

import com.cydedex.androidconnect.model.MediaAsset;

import java.util.ArrayList;

public class AssetRetreival
{
    public AssetRetreival()
    {

    }

    /**
     * This is a non-static inner class, so it must be built from an outer instance, as in
     * outer.new AssetRetrievalEvent(list). The same holds for AssetRetrievalResponse.
     */
    public class AssetRetrievalEvent
    {
        public ArrayList<String> mAssets;

        public AssetRetrievalEvent(ArrayList<String> assets)
        {
            mAssets = assets;
        }
    }

    public ArrayList<String> ids;

    public class AssetRetrievalResponse
    {
        public ArrayList<MediaAsset> mMediaAssets;

        public AssetRetrievalResponse(ArrayList<MediaAsset> mediaAssets)
        {
            this.mMediaAssets = mediaAssets;
        }
    }
}
