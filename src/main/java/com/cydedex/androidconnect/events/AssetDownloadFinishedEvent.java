/*
 * Marks the download of one asset, identified by its id, as complete. The id field is
 * package-private.
 */
package com.cydedex.androidconnect.events;

/**
 * Download finished event
 *
 */
public class AssetDownloadFinishedEvent
{
    String mAssetId;

    public String getAssetId() {
        return mAssetId;
    }

    public AssetDownloadFinishedEvent(String assetId)
    {
        mAssetId = assetId;
    }

}
