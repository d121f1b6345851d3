package com.cydedex.androidconnect.events;

/**
 * Sent when we need to refresh the current user's access token.
 */
public class RefreshAccessTokenEvent {

    private Object OriginalRequest;

}
