/*
 * Carries the email, password, bearer token and requester for account creation. It does not extend
 * ARequestEvent, so it declares its own requester field and getter and has no setNewRequester.
 */
package com.cydedex.androidconnect.events;

public class AccountCreationRequestEvent
{
    private String mBearerToken;
    public String mEmail;
    public String mPassword;
    private Object mRequester;

    public AccountCreationRequestEvent(String email, String pass, String token, Object req)
    {
        mPassword = pass;
        mEmail = email;
        mBearerToken = token;
        mRequester = req;
    }

    public String getBearerToken()
    {
        return mBearerToken;
    }

    public Object getRequester()
    {
        return mRequester;
    }
}
