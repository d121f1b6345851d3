/*
 * Lets subclasses recover from an expired login token. A 401 reply queues the request event and
 * signs the user out. The next SignInResponseEvent reposts the queued events, so the requests run
 * again with the new token.
 */
package com.cydedex.androidconnect.services;

import android.content.Context;

import com.cydedex.androidconnect.events.SignInResponseEvent;
import com.cydedex.androidconnect.events.TokenExpiredEvent;
import com.cydedex.androidconnect.utilities.LoginStorageUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Response;

public abstract class ATokenBasedService {
    protected EventBus mBus;
    protected ArrayList<Object> pausedEventForTokenRefresh = new ArrayList<>();
    protected Context mContext;

    public ATokenBasedService(Context context) {
        // Subclass constructors replace this default bus with the one they are given, after this
        // constructor runs.
        mBus = EventBus.getDefault();
        mContext = context;
    }

    /**
     * Returns true only for status 401, after queuing the event for replay; any other code returns
     * false and leaves the failure report to the caller.
     */
    protected boolean checkForExpiredTokenError(Response response, Object event, Object requester) {
        boolean errorHandled = false;
        if(response.code() == 401) {
            pausedEventForTokenRefresh.add(event);
            LoginStorageUtils.logOut(mContext);
            // The stored login is gone, so the requester must have the user sign in again.
            mBus.post(new TokenExpiredEvent(requester, true));
            errorHandled = true;
        }

        return errorHandled;
    }

    @Subscribe
    public void onSignInResponseEvent(SignInResponseEvent event) {
        if(!pausedEventForTokenRefresh.isEmpty()) {
            for(Object ommitedEvent: pausedEventForTokenRefresh) {
                mBus.post(ommitedEvent);
            }

            // A fresh list replaces the drained one so a later sign-in does not repost the same
            // events.
            pausedEventForTokenRefresh = new ArrayList<>();
        }
    }
}
