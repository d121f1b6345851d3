/*
 * Models a board as read from JSON through its SerializedName keys, with getters, static helpers
 * that filter a list of boards and turn it into parallel lists of ids and types, and Parcelable
 * support. Parcel data is the superclass data followed by the created date, description, last
 * updated date and asset count. The Parcel constructor must read them back in that same order.
 */
package com.cydedex.androidconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashSet;

public class BoardAsset extends AAsset {

    @SerializedName("created_date")
    protected String mDateCreated;

    @SerializedName("description")
    protected String mDescription;

    @SerializedName("last_updated_date")
    protected String mLastUpdatedDate;

    @SerializedName("total_asset_count")
    protected int mAssetCount;

    @SerializedName("asset_type")
    public String assetType;

    @SerializedName("asset_uri")
    protected String mAssetUri;

    public String getDateCreated(int position) {
        return mDateCreated;
    }

    public String getDescription() {

        // Returns a fixed placeholder instead of null, so callers that display the text need no
        // null check.
        return  mDescription != null ? mDescription : "No Description";
    }

    public String getLastUpdatedDate(int position) {

        return mLastUpdatedDate;
    }

    public int getAssetCount(int position) {

        return mAssetCount;
    }

    /**
     * Changes and returns the same list it was given, dropping each board whose getCompUri() is
     * null. Matches are collected first and removed after the loop, because removing from an
     * ArrayList inside its own for-each loop throws ConcurrentModificationException.
     */
    public static ArrayList<BoardAsset> removeInvalidAssets(ArrayList<BoardAsset> originalList){

        HashSet<BoardAsset> toRemove = new HashSet<BoardAsset>();

        for (BoardAsset asset : originalList) {

            if (asset.getCompUri() == null){
                toRemove.add(asset);
            }
        }
        if (!toRemove.isEmpty()) {

            for (BoardAsset assetToRemove : toRemove) {
                // remove(Object) finds the element to drop by equals.
                originalList.remove(assetToRemove);
            }
        }

        return originalList;
    }

    /**
     * Returns ids in list order, so index i lines up with index i of getAssetTypes for the same
     * input; an empty input gives an empty list.
     */
    public static  ArrayList<String> getAssetIds(ArrayList<BoardAsset> originalList){

        ArrayList<String> assetIds = new ArrayList<>();

        for (int i = 0; i <= originalList.size()-1; i++){

            assetIds.add(originalList.get(i).getId());
        }

        return assetIds;
    }

    public static  ArrayList<String> getAssetTypes(ArrayList<BoardAsset> originalList){

        ArrayList<String> assetTypes = new ArrayList<>();

        for (int i = 0; i <= originalList.size()-1; i++){

            // Reads the public field directly, so a board with no asset_type adds null and the
            // positions stay aligned.
            assetTypes.add(originalList.get(i).assetType);
        }

        return assetTypes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mDateCreated);
        dest.writeString(this.mDescription);
        dest.writeString(this.mLastUpdatedDate);
        dest.writeInt(this.mAssetCount);
    }

    public BoardAsset() {
    }

    protected BoardAsset(Parcel in) {
        super(in);
        this.mDateCreated = in.readString();
        this.mDescription = in.readString();
        this.mLastUpdatedDate = in.readString();
        this.mAssetCount = in.readInt();
    }

    public static final Parcelable.Creator<BoardAsset> CREATOR = new Parcelable.Creator<BoardAsset>() {
        @Override
        public BoardAsset createFromParcel(Parcel source) {
            return new BoardAsset(source);
        }

        @Override
        public BoardAsset[] newArray(int size) {
            return new BoardAsset[size];
        }
    };
}
