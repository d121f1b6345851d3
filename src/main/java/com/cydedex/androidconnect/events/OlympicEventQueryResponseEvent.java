/*
 * Wraps the Olympic events that a query produced and can extract their ids into a list of strings.
 */
package com.cydedex.androidconnect.events;

import com.cydedex.androidconnect.model.OlympicEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * This event has the relevant events when a query resolves.
 */
public class OlympicEventQueryResponseEvent {

    private List<OlympicEvent> mOlympicEvents;

    public OlympicEventQueryResponseEvent(List<OlympicEvent> olympicEvents) {
        mOlympicEvents = olympicEvents;
    }

    public List<OlympicEvent> getOlympicEvents() {
        return mOlympicEvents;
    }

    /**
     * Builds a new list on each call, keeping the events' order. For example, events with ids "a"
     * and "b" give ["a", "b"]. An empty event list gives an empty list.
     */
    public ArrayList<String> getEventIdsFromOlympicEvents() {
        ArrayList<String> ids = new ArrayList<>();
        for (OlympicEvent olympicEvent: mOlympicEvents) {
            ids.add(olympicEvent.id);
        }
        return ids;
    }
}
