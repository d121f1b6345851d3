/*
 * A request that carries only the requester tag, stored in the inherited mRequester field.
 */
package com.cydedex.androidconnect.events;

public class OlympicSetRequestEvent extends ARequestEvent {
    public OlympicSetRequestEvent(Object requester) { mRequester = requester; }
}
