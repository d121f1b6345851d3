/*
 * Turns a Facebook login into an app sign-in. On each FBLoginSuccess from the default bus, it
 * exchanges the Facebook access token for an API token through FacebookApi, using a token_exchange
 * grant with the API key as client id. A successful reply with no error message saves the token,
 * then posts SignInResponseEvent and CurrentCustomerRequestEvent. Every other outcome posts only a
 * failed or erroring SignInResponseEvent. Gson uses LOWER_CASE_WITH_UNDERSCORES, so a field such
 * as accessToken maps to the key "access_token".
 */
package com.cydedex.gettyimages.Services;

import android.content.Context;
import android.util.Log;

import com.cydedex.androidconnect.events.CurrentCustomerRequestEvent;
import com.cydedex.androidconnect.events.SignInResponseEvent;
import com.cydedex.androidconnect.responses.TokenRefreshResponse;
import com.cydedex.androidconnect.utilities.Logger;
import com.cydedex.androidconnect.utilities.LoginStorageUtils;
import com.cydedex.androidconnect.utilities.ServerAddressUtility;
import com.cydedex.gettyimages.APIs.FacebookApi;
import com.cydedex.gettyimages.Events.FBEvents;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FacebookService
{

    private EventBus mBus;
    private Retrofit mRetrofit;
    private String mApiKey;
    public static String TAG = FacebookService.class.getName();

    /**
     * Kept only so the response callback can pass it to LoginStorageUtils.saveLogin.
     */
    private Context c;
    public FacebookService(String apikey, Context c)
    {
        mBus = EventBus.getDefault();

        mApiKey = apikey;

        this.c = c;
        String baseURL = ServerAddressUtility.resolve("https://api.example/");

        GsonBuilder mGsonBuilder = new GsonBuilder();

        mGsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);

        mGsonBuilder.setLenient();
        Gson gson = mGsonBuilder.create();

        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseURL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        // Guards against EventBus throwing when this object is already registered.
        if (!mBus.isRegistered(this))
        {
            mBus.register(this);

        }
    }
    @Subscribe
    public void facebookRegisterRequestResponse(FBEvents.FBLoginSuccess login)
    {


        FacebookApi fbApi= mRetrofit.create(FacebookApi.class);

        String grant_type = "token_exchange";
        String clientId = mApiKey;
        // Read on the posting thread before the call is queued. A LoginResult without an access
        // token would throw here and send no request.
        String subject_token = login.lr.getAccessToken().getToken();
        String subject_token_type = "facebook";

        Call<TokenRefreshResponse> call = fbApi.fbTokenRefresh(grant_type,
                clientId,
                subject_token,
                subject_token_type);


        call.enqueue(new Callback<TokenRefreshResponse>()
        {
            @Override
            public void onResponse(Call<TokenRefreshResponse> call, Response<TokenRefreshResponse> response)
            {
                //could have a fail that's a success.  sorry
                String error = null;
                // A 2xx reply can still carry mErrorMessage, and that reply is then handled as a
                // failure. Any exception while reading the body is swallowed and leaves error
                // null.
                try {

                if(response.body() != null && response.body().mErrorMessage != null)
                    error = response.body().mErrorMessage;
                } catch (Exception e){

                }

                if(response.isSuccessful() && error == null) {

                    // The token is stored before either event is posted, and the same accessToken
                    // value fills both token arguments.
                    LoginStorageUtils.saveLogin(c, response.body().accessToken, response.body().accessToken);
                    mBus.post(new SignInResponseEvent(response.isSuccessful(), response.code(), error));
                    // As after the web sign-in, the user's name is fetched for the profile.
                    mBus.post(new CurrentCustomerRequestEvent(response.body().accessToken, FacebookService.this));
                }
                else
                {

                    // Covers HTTP errors, where error is usually null, and 2xx replies that carry
                    // an error, where isSuccessful is true but error is set. Subscribers must
                    // check both.
                    mBus.post(new SignInResponseEvent(response.isSuccessful(), response.code(), error));

                }

            }

            @Override
            public void onFailure(Call<TokenRefreshResponse> call, Throwable t)
            {
                // A transport failure posts a failed SignInResponseEvent with no status code. It
                // is logged only when Logger.debug is set.
                if(Logger.debug)
                {
                    Log.i("FBSigninFailed",t.toString());
                }
                mBus.post(new SignInResponseEvent(false, 0, null));
            }
        });


    }
}
