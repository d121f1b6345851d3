/*
 * Fetches any absolute URL as a raw body that @Streaming leaves unbuffered, so the caller must
 * read and close it.
 */
package com.cydedex.androidconnect.apis;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface AssetDownloadApi {
    @GET
    @Streaming
    Call<ResponseBody> downloadFile(@Url String url);
}
