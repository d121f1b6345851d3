package com.cydedex.androidconnect.events;

import android.content.Context;

/**
 * Response after getting client credentials
 *
 */
public class ClientCredentialsResponseEvent extends AResponseEvent {
    /**
     * The OAuth token type
     */
    private String mTokenType;

    /**
     * Returns the OAuth token type
     * @return The OAuth token type
     */
    public String getTokenType()
    {
        return mTokenType;
    }

    /**
     * Starts false and is overwritten by the constructor argument.
     */
    public boolean isSuccessful = false;

    /**
     * The OAuth access token
     */
    public String mAccessToken;

    /**
     * Returns the OAuth access token
     * @return The OAuth access token
     */
    public String getAccessToken()
    {
        return mAccessToken;
    }

    public Context mContext = null;

    /**
     * successful is a Boolean unboxed into isSuccessful, so a null value throws
     * NullPointerException. The code argument is not stored.
     */
    public ClientCredentialsResponseEvent(Context con, Boolean successful, int code, String accessToken, String tokenType, Object requester, String em, String pass)
    {
        mContext = con;
        mRequester = requester;
        mAccessToken = accessToken;
        mTokenType = tokenType;
        mPass = pass;
        mEmail = em;
        isSuccessful = successful;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Hold the email and password passed in, unchanged, alongside the token.
     */
    public String mPass;
    public String mEmail;

    /**
     * Releases the pointer to context.
     */
    public void releaseContext (){
        // Lets the Context be garbage-collected if this event outlives it. getContext returns null
        // afterwards.
        mContext = null;
    }



}
