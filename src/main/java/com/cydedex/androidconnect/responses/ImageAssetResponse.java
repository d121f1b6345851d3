/*
 * Receives an image lookup from Gson: the images found, the IDs listed under images_not_found, and
 * a result count.
 */
package com.cydedex.androidconnect.responses;

import com.cydedex.androidconnect.model.ImageAsset;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ImageAssetResponse {

    public ArrayList<ImageAsset> images = new ArrayList<ImageAsset>();
    /**
     * DO NOT REMOVE. NEEDED BY GSON
     */
    @SerializedName("images_not_found")
    public ArrayList<String> imagesNotFound = new ArrayList<String>();

    /**
     * Boxed, so it stays null when the JSON has no count.
     */
    public Integer resultCount;}
