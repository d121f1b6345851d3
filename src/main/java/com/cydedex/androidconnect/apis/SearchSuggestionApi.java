/*
 * Asks a keyword service for suggestions for a typed fragment. Path placeholders bind by name, not
 * by argument order, and a fragment "red car" is encoded as red%20car. A null usePopularity is
 * omitted.
 */
package com.cydedex.androidconnect.apis;

import com.cydedex.androidconnect.responses.SearchSuggestionKeywordResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SearchSuggestionApi {
    @GET("GettyImages.Autocomplete.KeywordService.Service/KeywordService1/SuggestedKeywords/705/{locale}/image/{fragment_string}/{search_type}")
    @Headers({"Content-Type: application/json"})
    Call<SearchSuggestionKeywordResponse> fetchSearchSuggestedKeywords(@Path("locale") String locale, @Path("search_type") String searchType, @Path("fragment_string") String fragmentString, @Query("usepopularity") Boolean usePopularity);
}
