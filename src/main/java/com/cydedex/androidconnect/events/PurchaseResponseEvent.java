/*
 * Carries a list of previous purchases back to the requester tag given in the constructor.
 */
package com.cydedex.androidconnect.events;

import com.cydedex.androidconnect.model.PurchaseItem;

import java.util.ArrayList;

public class PurchaseResponseEvent {
    private ArrayList<PurchaseItem> mPreviousPurchase;
    private ArrayList<String> assetIds;
    public Object mRequester;

    /**
     * The constructor never sets this, so it stays false unless a caller assigns it.
     */
    public boolean isSuccessful;

    public PurchaseResponseEvent(ArrayList<PurchaseItem> previousPurchases, Object requester){
        mPreviousPurchase = previousPurchases;
        mRequester = requester;
    }

    public ArrayList<PurchaseItem> getPreviousPurchases() {
        return mPreviousPurchase;
    }
}
