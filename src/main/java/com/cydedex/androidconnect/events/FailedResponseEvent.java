/*
 * Reports a failed request, holding the event that failed and the requester it belongs to.
 */
package com.cydedex.androidconnect.events;

/**
 * Sent when a result from the API was negative
 */
public class FailedResponseEvent extends AResponseEvent {

    private Object mRequester;
    private Object mFailedEvent;

    public FailedResponseEvent(Object failedEvent, Object requester) {
        mRequester = requester;
        mFailedEvent = failedEvent;
    }

    /**
     * Overridden to return this class's own requester field, which hides the inherited one.
     */
    @Override
    public Object getRequester() {
        return mRequester;
    }

    public Object getFailedEvent() {
        return mFailedEvent;
    }
}
