/*
 * Plain event objects that carry Facebook login outcomes and the login-flag check between classes
 * over an event bus. FacebookService consumes FBLoginSuccess and reads the access token from its
 * LoginResult. AWSMobileAppCache answers each FBCheckRequest with either FBCheckResponseSuccess or
 * FBCheckResponseFailed. FBLoginFlag is the Gson-parsed body of that check.
 */
package com.cydedex.gettyimages.Events;

import android.content.Context;

import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.google.gson.annotations.SerializedName;

//maybe i should have just made these anon classes
public class FBEvents
{
    static public class FBLoginSuccess
    {
        /**
         * FacebookService calls lr.getAccessToken() on this, so a posted FBLoginSuccess needs a
         * non-null result that has a token.
         */
        public LoginResult lr;
        public Context c;

        public FBLoginSuccess(Context context,LoginResult loginResult)
        {
            lr=loginResult;
            c = context;
        }
    }

    static public class FBLoginCancel
    {

        public FBLoginCancel()
        {


        }
    }

    static public class FBLoginFailed
    {
        public int code;
        public FBLoginFailed(int c)
        {
            code= c;
        }
    }

    static public class FBLoginError
    {
       public FacebookException err;

        public FBLoginError(FacebookException error)
        {
            err = error;
        }
    }

    //-----Flag stuff

    static public class FBCheckRequest
    {



    }

    static public class FBCheckResponseSuccess
    {
        public boolean mDisplayFlag = false;
        public int mCode;

        /**
         * Holds the server's flag value together with the HTTP status of the reply that carried
         * it.
         */
        public FBCheckResponseSuccess(boolean flagIs, int code)
        {
            mDisplayFlag = flagIs;
            mCode = code;
        }

    }

    /**
     * Status code used in FBCheckResponseFailed when no HTTP reply arrived at all, so it cannot
     * clash with a real status.
     */
    static public final int sRESPONSE_FAILED = -1;
    static public class FBCheckResponseFailed
    {

        public int mCode = -1;
        public FBCheckResponseFailed(int code)
        {
            mCode = code;
        }
    }

    //json technique
    static public class FBLoginFlag
    {
        /**
         * Filled from the JSON key "fblogin"; when that key is absent the field keeps the boolean
         * default of false.
         */
        @SerializedName("fblogin")
        public boolean mShouldDisplay = false;

        public FBLoginFlag(boolean dis)
        {
            mShouldDisplay = dis;
        }
    }
}
