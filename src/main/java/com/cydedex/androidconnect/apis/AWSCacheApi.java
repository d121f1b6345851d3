/*
 * Retrofit GET of a fixed JSON file, decoded by the converter into a list of CuratedSet.
 */
package com.cydedex.androidconnect.apis;

import com.cydedex.androidconnect.model.CuratedSet;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;

public interface AWSCacheApi {
    @GET("public/OlympicSets.json")
    Call<ArrayList<CuratedSet>> fetchOlympicSets();
}
