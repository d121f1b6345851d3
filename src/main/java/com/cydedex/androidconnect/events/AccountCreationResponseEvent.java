/*
 * Reports the outcome of account creation with a success flag, a status code, and the username and
 * password.
 */
package com.cydedex.androidconnect.events;

public class AccountCreationResponseEvent
{
    public Boolean mIsSuccessful;
    public int mStatusCode;
    public String user;
    public String password;

    /**
     * isSuccessful is a boxed Boolean, so a null passed here comes back from getIsSuccessful as
     * null and throws if it is unboxed in a condition.
     */
    public AccountCreationResponseEvent(Boolean isSuccessful, int statusCode, Object request, String username, String password)
    {
        mIsSuccessful = isSuccessful;
        mStatusCode = statusCode;
        this.user = username;
        this.password = password;
    }

    public Boolean getIsSuccessful()
    {
        return mIsSuccessful;
    }

    public int getStatusCode()
    {
        return mStatusCode;
    }
}
