/*
 * Answers OlympicSetRequestEvent by fetching a list of curated sets through Retrofit and posting
 * CuratedSetResponseEvent. That event carries the original requester and request event so
 * subscribers can match the reply. The constructor registers the instance with the given bus,
 * which is what delivers the requests.
 */
package com.cydedex.androidconnect.services;

import com.cydedex.androidconnect.apis.AWSCacheApi;
import com.cydedex.androidconnect.events.ConnectionFailureResponseEvent;
import com.cydedex.androidconnect.events.CuratedSetResponseEvent;
import com.cydedex.androidconnect.events.OlympicSetRequestEvent;
import com.cydedex.androidconnect.model.CuratedSet;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AWSCacheService {
    private EventBus mBus;
    private Retrofit mRetrofit;

    public AWSCacheService(EventBus bus, Retrofit retrofit) {
        mBus = bus;
        mBus.register(this);
        mRetrofit = retrofit;
    }

    @Subscribe
    public void onOlympicSetRequest(final OlympicSetRequestEvent event) {
        AWSCacheApi awsCacheApi = mRetrofit.create(AWSCacheApi.class);
        Call<ArrayList<CuratedSet>> call = awsCacheApi.fetchOlympicSets();
        call.enqueue(new Callback<ArrayList<CuratedSet>>() {
            @Override
            public void onResponse(Call<ArrayList<CuratedSet>> call, Response<ArrayList<CuratedSet>> response) {

                // An HTTP error is not reported as a failure: it posts the same response event
                // with an empty list, so subscribers see no sets.
                if(!response.isSuccessful()) {
                    mBus.post(new CuratedSetResponseEvent(event.getRequester(), event, new ArrayList<CuratedSet>()));

                } else {
                    mBus.post(new CuratedSetResponseEvent(event.getRequester(), event, response.body()));
                }
            }

            @Override
            public void onFailure(Call<ArrayList<CuratedSet>> call, Throwable t) {
                // Only a transport failure, with no HTTP reply, reaches here and posts
                // ConnectionFailureResponseEvent.
                mBus.post(new ConnectionFailureResponseEvent(event.getRequester(), event));
            }

        });
    }
}
