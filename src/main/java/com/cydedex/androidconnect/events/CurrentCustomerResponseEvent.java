/*
 * Returns the current customer's user name, email address and active flag, plus the request and
 * requester for matching the reply.
 */
package com.cydedex.androidconnect.events;

/**
 * Response event to the current customer request event
 *
 */
public class CurrentCustomerResponseEvent extends AResponseEvent{

    String mUserName;
    String mEmailAddress;
    Boolean mIsActive;

    /**
     * The request comes before the requester here, the opposite of the order in
     * CuratedSetResponseEvent's constructor.
     */
    public CurrentCustomerResponseEvent(String userName, String emailAddress, Boolean isActive, Object request, Object requester){
        mUserName = userName;
        mEmailAddress = emailAddress;
        mIsActive = isActive;
        mRequest = request;
        mRequester = requester;
    }

    public String getmUserName() {
        return mUserName;
    }

    public String getmEmailAddress() {
        return mEmailAddress;
    }

    /**
     * Boxed Boolean, so it may be null, and unboxing it in a condition would then throw.
     */
    public Boolean getmIsActive() {
        return mIsActive;
    }
}
