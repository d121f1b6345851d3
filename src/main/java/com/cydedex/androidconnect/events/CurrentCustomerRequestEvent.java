/*
 * Requests the current customer's details using a token and a requester.
 */
package com.cydedex.androidconnect.events;

/**
 * Gets current user customer information
 *
 */
public class CurrentCustomerRequestEvent extends ARequestEvent{
    private final String mToken;

    public CurrentCustomerRequestEvent(String token, Object requester){
        mToken = token;
        mRequester = requester;
    }

    /**
     * String.valueOf turns a null token into the four-letter text null, so this never returns a
     * null reference.
     */
    public String getToken() {
        return String.valueOf(mToken);
    }
}
