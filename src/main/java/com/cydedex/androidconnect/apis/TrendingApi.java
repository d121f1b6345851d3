/*
 * Fetches a trending category list from a per-locale file, so locale "en" requests en.json
 * relative to the base URL.
 */
package com.cydedex.androidconnect.apis;

import com.cydedex.androidconnect.model.TrendingCategory;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface TrendingApi {
    @GET("{locale}.json")
    Call<ArrayList<TrendingCategory>> fetchTrendingAssets(@Path("locale") String locale);
}
