package com.cydedex.androidconnect.events;

import java.util.List;

/**
 * This passes an event to request a list of Events
 */
public class EventRequestEvent {

    private Object mRequeter;
    private final List<String> mEventIds;

    public EventRequestEvent(List<String> events, Object requester) {
        mEventIds = events;
        mRequeter = requester;
    }

    public List<String> getEventIds() {
        return mEventIds;
    }


    public Object getRequester() {
        return mRequeter;
    }

    /**
     * Generates a comma separated string of Event ids (no spaces) to req from query
     * @return the query string for the event IDs
     */
    public String getEventIdsString(){
        // Joins ids with commas and no spaces, e.g. ["a","b","c"] gives "a,b,c". An empty list
        // gives "", and a null list throws NullPointerException.
        String query = "";
        for (int i = 0; i < mEventIds.size(); i++) {
            String eventId = mEventIds.get(i);
            query = query.concat(eventId);
            if(i != mEventIds.size()-1) {
                query = query.concat(",");
            }
        }
        return query;
    }

}
