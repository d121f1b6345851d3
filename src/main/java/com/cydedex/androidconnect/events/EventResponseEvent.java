package com.cydedex.androidconnect.events;

import com.cydedex.androidconnect.model.Event;

import java.util.ArrayList;

/**
 * Simple Event carrying a list of Events back to the requester.
 */
public class EventResponseEvent extends AResponseEvent {

    /**
     * Package-private and held by reference; no copy is made.
     */
    ArrayList<Event> mEvents;

    /** EventResponseEvent Constructor
     * @param events The Events
     * @param requester a tag to identify the requesting Object while responding to them
     */
    public EventResponseEvent (Boolean isSuccessful, int statusCode, ArrayList<Event> events, Object requester) {
        mEvents = events;
        mRequester = requester;
    }

    /**
     * Returns the list exactly as passed, which may be null.
     */
    public ArrayList<Event> getEvents() {
        return mEvents;
    }

}
