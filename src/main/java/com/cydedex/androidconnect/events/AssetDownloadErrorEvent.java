/*
 * Reports a failed download with its asset id and an error value. The error is a boxed Integer, so
 * it may be null.
 */
package com.cydedex.androidconnect.events;

/**
 * Download Error Event
 *
 */
public class AssetDownloadErrorEvent
{
    private String mAssetId;
    public Integer mError;

    public String getAssetId() {
        return mAssetId;
    }

    public AssetDownloadErrorEvent(String assetId, Integer err)
    {
        mAssetId = assetId;

        mError = err;
    }

}
