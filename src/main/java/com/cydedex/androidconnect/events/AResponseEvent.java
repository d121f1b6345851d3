/*
 * Base for response events. It holds the caller and the originating request, which subclass
 * constructors assign so handlers can match a reply to its source.
 */
package com.cydedex.androidconnect.events;

public abstract class AResponseEvent
{
    protected Object mRequester;
    protected Object mRequest;

    public Object getRequester()
    {
        return mRequester;
    }

    public Object getRequest()
    {
        return mRequest;
    }

}
