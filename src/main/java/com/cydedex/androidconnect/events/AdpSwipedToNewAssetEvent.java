/*
 * Signals a swipe to another asset, giving the search type, search phrase, asset type and new
 * position.
 */
package com.cydedex.androidconnect.events;

public class AdpSwipedToNewAssetEvent
{
    public String searchType;
    public String searchPhrase;
    public String assetType;
    /**
     * Boxed Integer, so the position may be null and must be checked before unboxing.
     */
    public Integer position;

    public AdpSwipedToNewAssetEvent(String searchType, String searchPhrase, String assetType, Integer position){
        this.searchType = searchType;
        this.assetType = assetType;
        this.position = position;
        this.searchPhrase = searchPhrase;
    }
}
