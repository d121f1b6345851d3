/*
 * Pairs a display title, an asset id and a query map with an image asset field that has no JSON
 * name annotation, and carries them as a Parcel. toString gives a one-line summary and substitutes
 * placeholders for a missing title or id.
 */
package com.cydedex.androidconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class RetrievableExploreObject implements Parcelable {

    @SerializedName("queryMap")
    public HashMap<String, String> mQueryMap;

    @SerializedName("displayTitle")
    public String mTitle;

    @SerializedName("assetid")
    public String mAssetId;

    public ImageAsset mImageAsset;


    public HashMap<String, String> getQueryMap() {
        return mQueryMap;
    }

    public String getTitle(){
        return mTitle;
    }

    public String getAssetId() {
        return mAssetId;
    }

    public RetrievableExploreObject() {
    }

    @Override
    public String toString(){

        StringBuilder sb = new StringBuilder();
        // With title "Cats" and no id, this yields " title: Cats asset id :  no assetid  ]".
        sb.append(" title: ").append(mTitle == null ? " no title " : mTitle).append(" asset id : ").append(mAssetId == null ? " no assetid " : mAssetId).append(" ]");

        return sb.toString();
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order differs from the declaration order, and the Parcel constructor must
        // follow it: image asset, title, query map, asset id.
        dest.writeParcelable(this.mImageAsset, flags);
        dest.writeString(this.mTitle);
        dest.writeSerializable(this.mQueryMap);
        dest.writeString(this.mAssetId);
    }

    @SuppressWarnings("unchecked")
    protected RetrievableExploreObject(Parcel in) {
        this.mImageAsset = in.readParcelable(ImageAsset.class.getClassLoader());
        this.mTitle = in.readString();
        // The cast relies on a HashMap having been written at this position.
        this.mQueryMap = (HashMap<String, String>) in.readSerializable();
        this.mAssetId = in.readString();
    }

    public static final Creator<RetrievableExploreObject> CREATOR = new Creator<RetrievableExploreObject>() {
        @Override
        public RetrievableExploreObject createFromParcel(Parcel source) {
            return new RetrievableExploreObject(source);
        }

        @Override
        public RetrievableExploreObject[] newArray(int size) {
            return new RetrievableExploreObject[size];
        }
    };
}
