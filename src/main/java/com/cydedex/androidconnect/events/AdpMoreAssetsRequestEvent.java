/*
 * Asks for more assets of one asset type under a given search type. It carries no requester.
 */
package com.cydedex.androidconnect.events;

public class AdpMoreAssetsRequestEvent
{
    public String searchType;
    public String assetType;

    public AdpMoreAssetsRequestEvent(String searchType, String assetType){
        this.searchType = searchType;
        this.assetType = assetType;
    }
}
