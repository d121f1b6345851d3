/*
 * The kinds of query that OlympicEventQueryRequestEvent pairs with its string value.
 */
package com.cydedex.androidconnect.events;

public enum OlympicEventQueryType {
    DAY,
    SPORT,
    VENUE
}
