/*
 * Checks whether the Facebook login option should be shown. It handles each FBCheckRequest on the
 * injected bus by calling CheckFacebookApi and posting exactly one answer. A successful reply
 * becomes FBCheckResponseSuccess with the flag and HTTP status. An error reply or a transport
 * failure becomes FBCheckResponseFailed.
 */
package com.cydedex.gettyimages.Services;

import com.cydedex.androidconnect.utilities.Logger;
import com.cydedex.gettyimages.Events.FBEvents;
import com.cydedex.gettyimages.interfaces.CheckFacebookApi;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

//the only thing this does is fetch the feature flags from the server and post them on the bus
public class AWSMobileAppCache
{
    private Retrofit mRetrofit;

    private EventBus mBus;

    public AWSMobileAppCache(EventBus bus, Retrofit r)
    {
        mBus = bus;
        // Registering here means each new instance starts receiving check requests as soon as it
        // is built.
        mBus.register(this);
        mRetrofit = r;
    }

    @Subscribe
    public void checkFacebookFlag(FBEvents.FBCheckRequest req)
    {
        CheckFacebookApi api = mRetrofit.create(CheckFacebookApi.class);

        Call<FBEvents.FBLoginFlag> call = api.checkFBFlag();

        call.enqueue(new Callback<FBEvents.FBLoginFlag>()
        {
            public void onResponse(Call<FBEvents.FBLoginFlag> call, Response<FBEvents.FBLoginFlag> response)
            {
                if(response.isSuccessful())
                {
                    boolean resp = false;

                    try
                    {
                        // A null body, for example Retrofit's empty body on a 204, throws here.
                        // The flag then stays false and success is still posted with that code.
                        resp = response.body().mShouldDisplay;
                    }
                    catch (Exception e)
                    {
                        if(Logger.debug)
                        {
                            e.printStackTrace();
                        }
                    }

                    mBus.post(new FBEvents.FBCheckResponseSuccess(resp,response.code()));
                }
                else
                {
                    // Carries the real HTTP status, e.g. 500, unlike the transport-failure branch.
                    mBus.post(new FBEvents.FBCheckResponseFailed(response.code()));
                }
            }

            public void onFailure(Call<FBEvents.FBLoginFlag> call, Throwable t)
            {
                // No HTTP reply exists here, so the sRESPONSE_FAILED sentinel (-1) stands in for a
                // status.
                mBus.post(new FBEvents.FBCheckResponseFailed(FBEvents.sRESPONSE_FAILED));
            }
        });
    }


}
