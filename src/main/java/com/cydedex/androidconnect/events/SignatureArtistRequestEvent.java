/*
 * Requests the signature artist, recording only the object that asked.
 */
package com.cydedex.androidconnect.events;

public class SignatureArtistRequestEvent extends ARequestEvent{
    public SignatureArtistRequestEvent(Object requester) {
        mRequester = requester;
    }
}
