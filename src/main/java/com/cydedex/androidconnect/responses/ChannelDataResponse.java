/*
 * Receives a channel's data from Gson: its items, a numeric minimum version, a search query and a
 * share URL.
 */
package com.cydedex.androidconnect.responses;

import com.cydedex.androidconnect.model.ChannelItem;

import java.util.ArrayList;

public class ChannelDataResponse {

    public ArrayList<ChannelItem> items;
    /**
     * DO NOT REMOVE
     */

    public double minVer;
    public String searchQuery, shareUrl;
}
