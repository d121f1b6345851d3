/*
 * Receives events from Gson along with the IDs reported as not found; both lists start empty.
 */
package com.cydedex.androidconnect.responses;

import com.cydedex.androidconnect.model.Event;

import java.util.ArrayList;

public class EventResponse {

    public ArrayList<Event> events = new ArrayList<Event>();
    public ArrayList<String> eventsNotFound = new ArrayList<String>();
    /**
     * DO NOT REMOVE. NEEDED BY GSON
     */
}
