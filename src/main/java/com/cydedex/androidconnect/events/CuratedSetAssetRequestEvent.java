package com.cydedex.androidconnect.events;

/**
 * This event requests the assets for a curated set.
 *
 */
public class CuratedSetAssetRequestEvent
{
    /**
     * Only the set id is carried. No requester is attached.
     */
    private String mSetId;

    public CuratedSetAssetRequestEvent(String setId)
    {
        mSetId = setId;
    }

    public String getSetId()
    {
        return mSetId;
    }
}
