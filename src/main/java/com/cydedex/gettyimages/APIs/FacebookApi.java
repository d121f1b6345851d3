package com.cydedex.gettyimages.APIs;

import com.cydedex.androidconnect.responses.TokenRefreshResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Exchanges a Facebook access token for an API token.
 */
public interface FacebookApi {

    @FormUrlEncoded
    @POST("oauth2/token")
    Call<TokenRefreshResponse> fbTokenRefresh(@Field("grant_type") String grantType, @Field("client_id") String clientId, @Field("subject_token") String subjectToken, @Field("subject_token_type") String subjectTokenType);
}
