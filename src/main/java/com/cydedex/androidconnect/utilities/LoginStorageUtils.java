/*
 * Keeps the signed-in session in a private SharedPreferences file: an access token, a refresh
 * token and a display user name, each under a fixed key. saveLogin and saveUserName write values,
 * logOut removes all three keys, and the getters read them back. Logged-in state depends only on
 * whether an access token is stored, not on the refresh token or the user name.
 */
package com.cydedex.androidconnect.utilities;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginStorageUtils {

    /**
     * Every method opens the preferences file by this name, so what one method writes is what the
     * others read.
     */
    private static String sGettyPrivateStorage = "GettyStorage.Login";
    private static String sToken               = "GettyStorage.Login.Token";
    private static String sRefresh             = "GettyStorage.Login.RefreshToken";
    private static String sUserName            = "GettyStorage.Login.UserName";


    public static void saveLogin (Context c, String access_token, String refresh_token) {

        SharedPreferences sp = c.getSharedPreferences(sGettyPrivateStorage, c.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        
        //store
        editor.putString(sToken, access_token);
        editor.putString(sRefresh, refresh_token);

        // commit writes synchronously; its boolean result is dropped here, while saveUserName
        // returns it.
        editor.commit();

    }

    public static boolean isLoggedIn(Context c)
    {
        SharedPreferences sp = c.getSharedPreferences(sGettyPrivateStorage, c.MODE_PRIVATE);

        String token = sp.getString(sToken, null);

        return (token != null);
    }

    /**
     * This overload reads from the preferences passed in and never uses c, so the caller must pass
     * the file named above for the answer to match the other overload.
     */
    public static boolean isLoggedIn(Context c, SharedPreferences sp)
    {
        String token = sp.getString(sToken, null);
        return (token != null);
    }

    public static String getUserName(Context c)
    {
        SharedPreferences sp = c.getSharedPreferences(sGettyPrivateStorage, c.MODE_PRIVATE);

        // When no name is stored, the placeholder text is returned instead of null.
        String username = sp.getString(sUserName, "Please Sign In");
        return username;
    }

    public static Boolean saveUserName(Context c, String username)
    {
        SharedPreferences sp = c.getSharedPreferences(sGettyPrivateStorage, c.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(sUserName, username);
        return editor.commit();
    }

    public static void logOut(Context c ) {

        SharedPreferences sp = c.getSharedPreferences(sGettyPrivateStorage, c.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // apply updates the in-memory values at once and writes to disk later, so getters called
        // right after logOut already see the keys as absent.
        edit.remove(sToken).remove(sUserName).remove(sRefresh).apply();
    }


    public static String getToken(Context c)
    {

        String token = null;
        // Only this getter accepts a null context, and it returns null then, the same as when no
        // token is stored.
        if (c != null) {
            SharedPreferences sp = c.getSharedPreferences(sGettyPrivateStorage, c.MODE_PRIVATE);
            token = sp.getString(sToken, null);
        }
        return token;
    }

    public static String getBearerToken(Context c)
    {
        SharedPreferences sp = c.getSharedPreferences(sGettyPrivateStorage, c.MODE_PRIVATE);

        String token = sp.getString(sToken, null);
        if(token != null){
            // Example: a stored token abc becomes "Bearer abc"; with no token, null is returned
            // rather than a bare prefix.
            token = "Bearer " + token;
        }
        return token;
    }

    public static String getRefreshToken(Context c)
    {
        SharedPreferences sp = c.getSharedPreferences(sGettyPrivateStorage, c.MODE_PRIVATE);
        return sp.getString(sRefresh, null);
    }

    private static boolean isNullOrEmpty(String s) {
        return s == null || s.equals("");
    }



}
