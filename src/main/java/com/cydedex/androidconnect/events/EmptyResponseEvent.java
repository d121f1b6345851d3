package com.cydedex.androidconnect.events;

/*
 * Simple Event to be sent back when a request yields no results
 */
public class EmptyResponseEvent {
    /**
     * Keeps no state, so receivers can react only to the event's type.
     */
    public EmptyResponseEvent (Object requester, Object originalRequest) {}
}
