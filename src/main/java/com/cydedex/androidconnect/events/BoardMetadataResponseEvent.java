/*
 * Returns full metadata for board assets, pairing a list of BoardFullAsset objects with a list of
 * asset id strings.
 */
package com.cydedex.androidconnect.events;

import com.cydedex.androidconnect.model.BoardFullAsset;

import java.util.ArrayList;

/**
 * Response event from a request for board asset information
 *
 */
public class BoardMetadataResponseEvent
{
    private ArrayList<BoardFullAsset> mAssets;
    private ArrayList<String> mAssetIds;

    /**
     * Both lists are stored as passed. Nothing here checks that they match in length or order.
     */
    public BoardMetadataResponseEvent(ArrayList<BoardFullAsset> assets, ArrayList<String> assetIds)
    {
        mAssets = assets;
        mAssetIds = assetIds;
    }

    public ArrayList<BoardFullAsset> getAssets()
    {
        return mAssets;
    }

    public ArrayList<String> getAssetIds()
    {
        return mAssetIds;
    }
}
