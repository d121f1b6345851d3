/*
 * Wraps one CuratedSet returned for a curated set asset request. The reference is final and read
 * through getSet.
 */
package com.cydedex.androidconnect.events;

import com.cydedex.androidconnect.model.CuratedSet;

/**
 * Response for Curated Sets request
 *
 */
public class CuratedSetAssetResponseEvent
{
    private final CuratedSet mCuratedSet;

    public CuratedSetAssetResponseEvent(CuratedSet curatedSet)
    {
        mCuratedSet = curatedSet;
    }

    public CuratedSet getSet() {
        return mCuratedSet;
    }
}
