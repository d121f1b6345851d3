/*
 * Carries the error code and error description of a failed sign-in. Both strings are stored as
 * passed and returned unchanged.
 */
package com.cydedex.androidconnect.events;

/**
 * Sent when a sign in attempt failed.
 */
public class FailedSignInEvent {

    private String mError;
    private String mErrorDescription;

    public FailedSignInEvent(String error, String errorDescription) {
        mError = error;
        mErrorDescription = errorDescription;
    }

    public String getError() {
        return mError;
    }

    public String getErrorDescription() {
        return mErrorDescription;
    }
}
