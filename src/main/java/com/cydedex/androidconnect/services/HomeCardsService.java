/*
 * Turns home-card and signature-artist request events from the event bus into asynchronous
 * Retrofit calls, and posts a matching response event back on the same bus. The constructor
 * registers the instance with the bus, so each request event that is posted reaches one of the two
 * @Subscribe handlers. Each handler builds the API proxy from the shared Retrofit and enqueues a
 * call with a fixed id. Its callback then posts either the parsed data with a true flag or null
 * with false. The original request event and its requester travel with every response, so
 * subscribers can match replies to their own requests.
 */
package com.cydedex.androidconnect.services;

import com.cydedex.androidconnect.apis.FirebaseApi;
import com.cydedex.androidconnect.events.HomeCardsRequestEvent;
import com.cydedex.androidconnect.events.HomeCardsResponseEvent;
import com.cydedex.androidconnect.events.SignatureArtistRequestEvent;
import com.cydedex.androidconnect.events.SignatureArtistResponseEvent;
import com.cydedex.androidconnect.model.SignatureArtist;
import com.cydedex.androidconnect.responses.HomeCardsResponse;
import com.cydedex.androidconnect.responses.SignatureArtistResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HomeCardsService {

    private EventBus mBus;
    private Retrofit mRetrofit;

    public HomeCardsService(EventBus bus, Retrofit retrofit) {
        mBus = bus;
        // Registering in the constructor makes this instance receive request events for as long as
        // it stays registered; the handlers depend on mRetrofit, which is set on the next line.
        mBus.register(this);
        mRetrofit = retrofit;
    }

    @Subscribe
    public void onHomeCardsRequestEvent(final HomeCardsRequestEvent event) {

        // A new API proxy is created from the shared Retrofit on each request; nothing is cached
        // between calls.
        FirebaseApi firebaseApi = mRetrofit.create(FirebaseApi.class);

        // Both request kinds send this same fixed id.
        final String signatureId = "media";

        Call<HomeCardsResponse> call = firebaseApi.fetchHomeCards(signatureId);

        // enqueue runs the call off this thread and returns at once, so the response event is
        // posted later from the callback, not from this handler.
        call.enqueue(new Callback<HomeCardsResponse>() {
            @Override
            public void onResponse(Call<HomeCardsResponse> call, Response<HomeCardsResponse> response) {
                // isSuccessful is true only for HTTP 2xx codes; any other status is reported with
                // null data and a false flag, the same as a network error in onFailure.
                if (response.isSuccessful()) {
                    mBus.post(new HomeCardsResponseEvent(response.body().homeCardsData, true, event, event.getRequester()));
                } else {
                    mBus.post(new HomeCardsResponseEvent(null, false, event, event.getRequester()));
                }
            }

            @Override
            public void onFailure(Call<HomeCardsResponse> call, Throwable t) {
                mBus.post(new HomeCardsResponseEvent(null, false, event, event.getRequester()));
            }
        });
    }


    @Subscribe
    public void onSignatureArtistRequestEvent(final SignatureArtistRequestEvent event) {

        FirebaseApi firebaseApi = mRetrofit.create(FirebaseApi.class);

        final String signatureId = "media";

        Call<SignatureArtistResponse> call = firebaseApi.fetchSignatureArtist(signatureId);

        call.enqueue(new Callback<SignatureArtistResponse>() {
            @Override
            public void onResponse(Call<SignatureArtistResponse> call, Response<SignatureArtistResponse> response) {

                if (response.isSuccessful()) {

                    // Only assetid and artist are copied from the response body into the model
                    // that is passed on.
                    SignatureArtist signatureArtist = new SignatureArtist (
                            response.body().assetid,
                            response.body().artist );

                    mBus.post(new SignatureArtistResponseEvent(signatureArtist, true, event, event.getRequester()));

                } else {
                    mBus.post(new SignatureArtistResponseEvent(null, false, event, event.getRequester()));
                }
            }

            @Override
            public void onFailure(Call<SignatureArtistResponse> call, Throwable t) {
                mBus.post(new SignatureArtistResponseEvent(null, false, event, event.getRequester()));
            }
        });
    }
}
