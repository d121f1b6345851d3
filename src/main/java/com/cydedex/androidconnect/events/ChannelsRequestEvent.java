package com.cydedex.androidconnect.events;

public class ChannelsRequestEvent extends ARequestEvent
{
    /**
     * Requests the channels
     * @param requester The context of the caller
     */
    public ChannelsRequestEvent(Object requester)
    {
        // Carries only the requester. There is no filter and no paging value.
        mRequester = requester;
    }
}
