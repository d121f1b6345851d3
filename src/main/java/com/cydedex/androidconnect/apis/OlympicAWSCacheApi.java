/*
 * Retrofit GET of a fixed JSON file under a recommendations path, decoded into a list of
 * CuratedSet.
 */
package com.cydedex.androidconnect.apis;

import com.cydedex.androidconnect.model.CuratedSet;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;

public interface OlympicAWSCacheApi {
    @GET("recommendations/ios/public/OlympicSets.json")
    Call<ArrayList<CuratedSet>> fetchOlympicSets();
}
