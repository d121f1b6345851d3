package com.cydedex.androidconnect.model;

/**
 * This is our entity used to store specific details including times of Olympic events.
 */
public class OlympicEvent {

    public Long _id;
    public String start;
    public String id;
    public String sport;
    public String venue;

    /**
     * Placeholder strings keep these fields non-null; _id is left null.
     */
    public OlympicEvent(){
        start = "noStart";
        id = "noId";
        sport = "noSport";
        venue = "noVenue";
    }

    public OlympicEvent(String start, String id, String sport, String venue) {
        this.start = start;
        this.id = id;
        this.sport = sport;
        this.venue = venue;
    }
}
