package com.cydedex.androidconnect.responses;

import com.cydedex.androidconnect.model.Channel;

import java.util.ArrayList;

/**
 * Wrapper that represents the channel response.
 * See {@link ChannelsResponseEvent}
 */
public class ChannelResponse {

    public ArrayList<Channel> channels;
    /**
     * Do not remove. Gson specific.
     */
    public int defaultChannelPosition_android;
    public String minVer_android;

}
