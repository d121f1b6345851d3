/*
 * GET calls on object-storage paths, one for a fixed channel list and one for any object named by
 * channelName; a null alt is left out of the URL.
 */
package com.cydedex.androidconnect.apis;

import com.cydedex.androidconnect.responses.ChannelDataResponse;
import com.cydedex.androidconnect.responses.ChannelResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ChannelsApi {
    @GET("v0/b/FIREBASE_CHANNELS_BUCKET/o/Channels.json")
    Call<ChannelResponse> fetchChannels(@Query("alt") String alt);

    /**
     * Retrofit percent-encodes channelName, so a slash becomes %2F and the name stays one path
     * segment.
     */
    @GET("v0/b/FIREBASE_CHANNELS_BUCKET/o/{channelName}")
    Call<ChannelDataResponse> fetchDataForChannel(@Path("channelName") String channelName, @Query("alt") String alt);
}
