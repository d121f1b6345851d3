/*
 * Loads the list of content channels and each channel's data through Retrofit in answer to bus
 * requests. Its replies carry the original event and its requester. The constructor registers the
 * instance on the given bus. A data request carries a channel whose data URL and template type
 * decide what is fetched and which reply is built.
 */
package com.cydedex.androidconnect.services;

import android.net.Uri;

import com.cydedex.androidconnect.apis.ChannelsApi;
import com.cydedex.androidconnect.events.ChannelDataRequestEvent;
import com.cydedex.androidconnect.events.ChannelDataResponseEvent;
import com.cydedex.androidconnect.events.ChannelsRequestEvent;
import com.cydedex.androidconnect.events.ConnectionFailureResponseEvent;
import com.cydedex.androidconnect.responses.ChannelDataResponse;
import com.cydedex.androidconnect.responses.ChannelResponse;
import com.cydedex.androidconnect.responses.ChannelsResponseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ChannelService {
    private EventBus mBus;
    private Retrofit mRetrofit;
    public ChannelService(EventBus bus, Retrofit retrofit) {
        mBus = bus;
        mBus.register(this);
        mRetrofit = retrofit;
    }

    @Subscribe
    public void onChannelsRequestEvent(final ChannelsRequestEvent event) {
        ChannelsApi api = mRetrofit.create(ChannelsApi.class);
        // Every call in this class passes the fixed argument "media".
        Call<ChannelResponse> call = api.fetchChannels("media");
        call.enqueue(new Callback<ChannelResponse>() {
            @Override
            public void onResponse(Call<ChannelResponse> call, Response<ChannelResponse> response) {
                // A non-success status posts ConnectionFailureResponseEvent, as a transport
                // failure does.
                if(response.isSuccessful()) {
                    // Posts the body's channels together with its Android default channel position
                    // and Android minimum version.
                    mBus.post(new ChannelsResponseEvent(response.body().channels, response.body().defaultChannelPosition_android, response.body().minVer_android, event, event.getRequester()));
                } else {
                    mBus.post(new ConnectionFailureResponseEvent(event.getRequester(), event));
                }
            }

            @Override
            public void onFailure(Call<ChannelResponse> call, Throwable t) {
                mBus.post(new ConnectionFailureResponseEvent(event.getRequester(), event));
            }
        });
    }

    @Subscribe
    public void onChannelDataRequestEvent(final ChannelDataRequestEvent event) {
        // Only the last path segment of the channel's data URL is sent, so a URL whose path ends
        // in /data/42 fetches "42".
        Uri dataUri = Uri.parse(event.getChannel().getDataUrl());
        ChannelsApi api = mRetrofit.create(ChannelsApi.class);
        Call<ChannelDataResponse> call = api.fetchDataForChannel(dataUri.getLastPathSegment(), "media");
        call.enqueue(new Callback<ChannelDataResponse>() {
            @Override
            public void onResponse(Call<ChannelDataResponse> call, Response<ChannelDataResponse> response) {
                if(response.isSuccessful()) {
                    // Unfiltered channels reply with a search query and share URL, curated-set
                    // channels with a list of items; any other template type posts no event at
                    // all.
                    switch (event.getChannel().getTemplateType()) {
                        case "unfiltered":
                            // The body is used without a null check, so a success reply must carry
                            // one.
                            ChannelDataResponse channelData = response.body();
                            mBus.post(new ChannelDataResponseEvent(channelData.searchQuery, channelData.shareUrl, event, event.getRequester()));
                            break;
                        case "curatedSets":
                            ChannelDataResponse dataSet = response.body();
                            mBus.post(new ChannelDataResponseEvent(dataSet.items, event, event.getRequester()));
                            break;
                    }

                } else {
                    mBus.post(new ConnectionFailureResponseEvent(event.getRequester(), event));
                }
            }

            @Override
            public void onFailure(Call<ChannelDataResponse> call, Throwable t) {
                mBus.post(new ConnectionFailureResponseEvent(event.getRequester(), event));
            }

        });
    }
}
