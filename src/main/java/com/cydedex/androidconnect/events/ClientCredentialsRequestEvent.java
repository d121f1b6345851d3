package com.cydedex.androidconnect.events;

import android.content.Context;

/**
 * Request to get client credentials
 *
 */
public class ClientCredentialsRequestEvent {


    /**
     * The user email address to signin as
     */
    public String email;

    /**
     * The user password to signin with
     */
    public String password;

    /**
     * The context the request originated from
     */
    public android.content.Context context;

    /**
     * The context the request originated from in order to corrolate the response to the proper object
     */
    private Object mRequester;

    /**
     * Holds the Context until releaseContext is called. The requester comes before the email and
     * password.
     */
    public ClientCredentialsRequestEvent(Context con, Object requester, String email, String pass)
    {
        mRequester = requester;
        this.email = email;
        password = pass;
        context = con;
    }

    /**
     * Get the context that the request originated from
     * @return The context the request originated from
     */
    public Context getContext()
    {
        return context;
    }

    /**
     * Getter for the requester object
     * @return The context of the object from which the request was made
     */
    public Object getRequester()
    {
        return mRequester;
    }

    /**
     * Releases the pointer to context.
     */
    public void releaseContext (){
        // Lets the Context be garbage-collected if this event outlives it. getContext returns null
        // afterwards.
        context = null;
    }

}
