/*
 * Signals a failed connection, carrying only the requester and the request that failed.
 */
package com.cydedex.androidconnect.events;

public class ConnectionFailureResponseEvent extends AResponseEvent
{
    public ConnectionFailureResponseEvent(Object requester, Object request)
    {
        mRequester = requester;
        mRequest = request;
    }
}
