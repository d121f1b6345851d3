/*
 * Names, by asset id, the download to cancel. The id is fixed at construction and read through
 * getAssetId.
 */
package com.cydedex.androidconnect.events;

/**
 * Download Cancel Event
 *
 */
public class AssetDownloadCancelEvent
{
    private String mAssetId;

    public String getAssetId()
    {
        return mAssetId;
    }

    public AssetDownloadCancelEvent(String assetId)
    {
        mAssetId = assetId;
    }
}
