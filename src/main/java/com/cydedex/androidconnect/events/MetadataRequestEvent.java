package com.cydedex.androidconnect.events;

import java.util.ArrayList;

/**
 * This passes an event to request a list of assets
 */
public class MetadataRequestEvent extends ARequestEvent {
    private final ArrayList<String> mAssets;

    /** MetadataRequestEvent Constructor
     * @param assets A list of the assets to request metadata from
     * @param requester a tag to identify the requesting Object while responding to them
     */
    public MetadataRequestEvent(ArrayList<String> assets, Object requester) {
        mAssets = assets;
        mRequester = requester;
    }

    public ArrayList<String> getAssets() {
        return mAssets;
    }

    /** Generates a comma separated string of Asset ids (no spaces) to req from query
     * @return the query string for the asset IDs
     */
    public String getAssetsIdsString(){
        // Joins asset ids with commas and no spaces, e.g. ["1","2","3"] gives "1,2,3", one id
        // gives "1", and an empty list gives "". A null id makes concat throw
        // NullPointerException.
        String query = "";

        for (int i = 0; i < mAssets.size(); i++) {
            String assetID = mAssets.get(i);
            query = query.concat(assetID);
            if(i != mAssets.size()-1) {
                query = query.concat(",");
            }
        }
        return query;
    }

}
