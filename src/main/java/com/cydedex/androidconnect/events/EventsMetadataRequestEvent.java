package com.cydedex.androidconnect.events;

import java.util.ArrayList;

public class EventsMetadataRequestEvent extends ARequestEvent {
    private final ArrayList<String> mEventIds;
    private String mToken;
    private int mPage;
    private int mPageSize;

    /**
     * EventsMetadataRequestEvent Constructor
     *
     * @param eventIds  A list of the events to request metadata from
     * @param requester a tag to identify the requesting Object while responding to them
     */
    public EventsMetadataRequestEvent(ArrayList<String> eventIds, int page, int pageSize, String token, Object requester) {
        // Page and pageSize are stored without range checks.
        mEventIds = eventIds;
        mRequester = requester;
        mToken = token;
        mPage = page;
        mPageSize = pageSize;
    }

    public ArrayList<String> getEventIds() {
        return mEventIds;
    }

    /**
     * Builds the authorization value, e.g. "abc" gives "Bearer abc". A null token yields null
     * rather than "Bearer null".
     */
    public String getToken() {
        if(mToken == null) {
            return null;
        } else {
            return "Bearer " + mToken;
        }
    }

    public int getPage() {
        return mPage;
    }

    public int getPageSize() {
        return mPageSize;
    }

    /**
     * Generates a comma separated string of Event ids (no spaces) to req from query
     * @return the query string for the event IDs
     */
    public String getEventIdsString(){
        // Same comma join as EventRequestEvent: ["1","2"] gives "1,2", and an empty list gives "".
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
