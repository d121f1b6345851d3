/*
 * Receives a board's contents from Gson, binding the assets list, description, last-updated date
 * and name to their JSON keys with @SerializedName.
 */
package com.cydedex.androidconnect.responses;

import com.cydedex.androidconnect.model.BoardAsset;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BoardAssetsResponse {
    @SerializedName("assets")
    public ArrayList<BoardAsset> assets;
    @SerializedName("description")
    public String description;
    /**
     * Kept as the raw JSON string and not parsed into a date here.
     */
    @SerializedName("date_last_updated")
    public String lastupdateddate;
    @SerializedName("name")
    public String name;

    /**
     * Stores each argument as given, keeping the caller's list reference.
     */
    public BoardAssetsResponse(ArrayList<BoardAsset> assets, String description,
                               String lastupdateddate, String name) {
        this.assets = assets;
        this.description = description;
        this.lastupdateddate = lastupdateddate;
        this.name = name;
    }
}
