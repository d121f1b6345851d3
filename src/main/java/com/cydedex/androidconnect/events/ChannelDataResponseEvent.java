package com.cydedex.androidconnect.events;

import com.cydedex.androidconnect.model.ChannelItem;

import java.util.ArrayList;

/**
 * Response for ChannelDataRequestEvent
 * @see com.cydedex.androidconnect.events.ChannelDataRequestEvent
 */
public class ChannelDataResponseEvent extends AResponseEvent
{
    ArrayList<ChannelItem> items;
    String searchQuery;
    String shareUrl;

    /**
     * Null when the custom-channel constructor was used.
     */
    public ArrayList<ChannelItem> getItems()
    {
        return items;
    }

    /**
     * Null when the editorial constructor was used.
     */
    public String getsearchQuery() {
        return searchQuery;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    /**
     * Response for editorial channel data
     * @param items The list of items for this channel data request
     * @param request The request, usually of type ChannelDataRequestEvent
     * @param requester The context from which the request was called
     */
    public ChannelDataResponseEvent(ArrayList<ChannelItem> items, Object request, Object requester)
    {
        this.items = items;
        mRequest = request;
        mRequester = requester;
        searchQuery = null;
        shareUrl = null;
    }

    /**
     * Response for custom channel data
     * @param searchQuery The string value for the search query to get custom results
     * @param shareUrl The url of the individual custom request
     * @param request The request, usually of type ChannelDataRequestEvent
     * @param requester The context from which the request was called
     */
    public ChannelDataResponseEvent(String searchQuery, String shareUrl, Object request, Object requester)
    {
        this.items = null;
        mRequest = request;
        mRequester = requester;
        this.searchQuery = searchQuery;
        this.shareUrl = shareUrl;
    }
}
