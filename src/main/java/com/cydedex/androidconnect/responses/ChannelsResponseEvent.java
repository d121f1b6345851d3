/*
 * Carries the result of a channels request: the channel list, the default channel position and a
 * minimum version string. It also holds the request and the requester in fields inherited from
 * AResponseEvent, so a receiver can match the result to its call.
 */
package com.cydedex.androidconnect.responses;

import com.cydedex.androidconnect.events.AResponseEvent;
import com.cydedex.androidconnect.model.Channel;

import java.util.ArrayList;

public class ChannelsResponseEvent extends AResponseEvent {

    private ArrayList<Channel> channels;
    private int defaultChannelPosition_android;
    private String minVersion;

    /**
     * Stores the list reference as given, and null values are passed through unchecked.
     */
    public ChannelsResponseEvent(ArrayList<Channel> channels, int defaultChannelPosition, String minVersion,
                                 Object request, Object requester) {
        super();
        this.channels = channels;
        this.defaultChannelPosition_android = defaultChannelPosition;
        // These are inherited fields and are set directly after super() instead of through a
        // superclass constructor.
        this.mRequester = requester;
        this.mRequest = request;
        this.minVersion = minVersion;
    }

    public ArrayList<Channel> getChannels() {
        return channels;
    }

    public int getDefaultChannelPosition() {
        return defaultChannelPosition_android;
    }

    public String getMinVersion() { return minVersion; }
}
