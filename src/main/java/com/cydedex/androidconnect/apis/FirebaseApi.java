/*
 * Two GET calls for fixed JSON objects in a storage bucket, decoded as HomeCardsResponse and as
 * SignatureArtistResponse. The caller passes alt, which is dropped from the URL when null.
 */
package com.cydedex.androidconnect.apis;

import com.cydedex.androidconnect.responses.HomeCardsResponse;
import com.cydedex.androidconnect.responses.SignatureArtistResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface FirebaseApi {
    @GET("v0/b/FIREBASE_EXPLORE_BUCKET/o/istock_explore_v2.json")
    Call<HomeCardsResponse> fetchHomeCards(@Query("alt") String alt);

    @GET("v0/b/FIREBASE_EXPLORE_BUCKET/o/artistOfTheMonth.json")
    Call<SignatureArtistResponse> fetchSignatureArtist(@Query("alt") String alt);
}
