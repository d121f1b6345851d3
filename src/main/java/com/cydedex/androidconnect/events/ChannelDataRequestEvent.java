package com.cydedex.androidconnect.events;

import com.cydedex.androidconnect.model.Channel;

/**
 * Event for calling channel information.
 *
 */
public class ChannelDataRequestEvent extends ARequestEvent
{
    /**
     * Stored as given. A null channel is not checked here.
     */
    Channel channel;

    public Channel getChannel()
    {
        return channel;
    }

    /**
     * Request channel information
     * @param channel The channel for which to retrieve information for
     * @param requester The context of the caller
     */
    public ChannelDataRequestEvent(Channel channel, Object requester)
    {
        this.channel = channel;
        mRequester = requester;
    }
}
