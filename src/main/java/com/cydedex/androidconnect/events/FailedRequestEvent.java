package com.cydedex.androidconnect.events;

/**
 * Wraps a request event that failed.
 */
public class FailedRequestEvent {

    private Object mfailedEvent;

    /**
     * Any object may be wrapped. It is stored as given.
     */
    public FailedRequestEvent(Object failedEvent) {
        mfailedEvent = failedEvent;
    }
}
