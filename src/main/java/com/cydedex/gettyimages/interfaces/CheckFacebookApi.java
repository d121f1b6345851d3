/*
 * Retrofit service that fetches fb_login_flag.json as an FBLoginFlag.
 */
package com.cydedex.gettyimages.interfaces;

import com.cydedex.gettyimages.Events.FBEvents;

import retrofit2.Call;
import retrofit2.http.GET;

public interface CheckFacebookApi {

    @GET("fb_login_flag.json")
    Call<FBEvents.FBLoginFlag> checkFBFlag();
}
