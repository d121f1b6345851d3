package com.cydedex.androidconnect.responses;

/**
 * Only the download uri is read from the response.
 */
public class DownloadAssetResponse {

    public String uri;
    /**
     * Do not remove. Specific to Gson
     */
}
