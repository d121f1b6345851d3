package com.cydedex.androidconnect.events;

/**
 * Request to get the home cards.
 */
public class HomeCardsRequestEvent extends ARequestEvent {

    /**
     * Carries only the requester, the tag used to route the response back.
     */
    public HomeCardsRequestEvent(Object requester ) {
        mRequester = requester;
    }
}
