/*
 * Returns a signature artist together with a success flag, the request it answers and the object
 * that asked for it.
 */
package com.cydedex.androidconnect.events;

import android.support.annotation.NonNull;

import com.cydedex.androidconnect.model.SignatureArtist;

public class SignatureArtistResponseEvent extends AResponseEvent{
    private SignatureArtist mSignatureArtist;
    /**
     * Boxed flag, so it may be null, and unboxing a null value in the caller throws.
     */
    private Boolean mIsSuccessful;

    public SignatureArtistResponseEvent(@NonNull SignatureArtist signatureArtist, Boolean isSuccesful, Object request, Object requester) {
        mSignatureArtist = signatureArtist;
        mIsSuccessful = isSuccesful;
        mRequest = request;
        mRequester = requester;
    }

    public SignatureArtist getSignatureArtist() {
        return mSignatureArtist;
    }

    public Boolean getIsSuccessful() {
        return mIsSuccessful;
    }
}
