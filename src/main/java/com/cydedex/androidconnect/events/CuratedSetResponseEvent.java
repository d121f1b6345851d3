/*
 * Returns a list of curated sets, along with the requester and request inherited from
 * AResponseEvent.
 */
package com.cydedex.androidconnect.events;

import com.cydedex.androidconnect.model.CuratedSet;

import java.util.ArrayList;

/**
 * Response for CuratedSetRequestEvent
 *
 */
public class CuratedSetResponseEvent extends AResponseEvent
{
    private final ArrayList<CuratedSet> mCuratedSets;

    /**
     * The requester comes before the request here, the reverse of the order in
     * CurrentCustomerResponseEvent's constructor.
     */
    public CuratedSetResponseEvent(Object requester, Object request, ArrayList<CuratedSet> sets)
    {
        mRequester = requester;
        mRequest = request;
        mCuratedSets = sets;
    }

    public ArrayList<CuratedSet> getCuratedSets()
    {
        return mCuratedSets;
    }
}
