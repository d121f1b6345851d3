/*
 * Carries a single int progress value for a download. It holds no asset id, only the number.
 */
package com.cydedex.androidconnect.events;

/**
 * Download progress event
 *
 */
public class AssetDownloadProgressEvent
{
    int mProgress;

    public int getProgress() {
        return mProgress;
    }

    public AssetDownloadProgressEvent(int progress)
    {
        mProgress = progress;
    }

}
