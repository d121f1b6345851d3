/*
 * Receives a video lookup from Gson: the videos found, the IDs listed under videos_not_found, and
 * a result count.
 */
package com.cydedex.androidconnect.responses;

import com.cydedex.androidconnect.model.VideoAsset;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VideoAssetResponse {

    public ArrayList<VideoAsset> videos = new ArrayList<VideoAsset>();
    /**
     * DO NOT REMOVE. NEEDED BY GSON
     */
    @SerializedName("videos_not_found")
    public ArrayList<String> videosNotFound = new ArrayList<String>();

    /**
     * Boxed, so it stays null when the JSON has no count.
     */
    public Integer resultCount;
}
