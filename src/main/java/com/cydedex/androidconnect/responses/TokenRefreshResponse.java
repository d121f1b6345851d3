package com.cydedex.androidconnect.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the token endpoint. The naming policy maps accessToken to "access_token"; an error
 * reply carries "error_description".
 */
public class TokenRefreshResponse {

    /**
     * DO NOT REMOVE, NEEDED BY GSON
     */
    public String accessToken;

    @SerializedName("error_description")
    public String mErrorMessage;
}
