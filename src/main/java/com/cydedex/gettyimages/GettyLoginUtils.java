package com.cydedex.gettyimages;

import android.content.Context;

import com.facebook.login.LoginManager;
import com.cydedex.androidconnect.utilities.LoginStorageUtils;

/*
 * this is a class that houses a method to call for logging out
 * idea being we need both the getty information to be removed as well as the facebook session info
 */

public class GettyLoginUtils {

    /**
     * Clears the stored login first, then the Facebook session. If the first call throws, the
     * Facebook session stays.
     */
    public static void logOut(Context c) {
        LoginStorageUtils.logOut(c);
        LoginManager.getInstance().logOut();
    }
}
