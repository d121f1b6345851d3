/*
 * Board collection model mapped by Gson, holding counts, dates and two raw asset maps whose nested
 * values are read on demand. The hero image URI is the comp display size of the hero asset, cached
 * once found. Parceling writes these fields after the superclass state; the hero asset map is not
 * written, so a restored board answers getHeroImage only from a previously cached mHeroImageUri.
 */
package com.cydedex.androidconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.HashMap;

public class Board extends AAssetCollection {

    @SerializedName("asset_count")
    private int mAssetCount;

    @SerializedName("comment_count")
    private int mCommentCount;

    public String description;

    public int getAsset_count() {
        return mAssetCount;
    }

    @SerializedName("last_updated_date")
    private String mLastUpdatedDate;

    /**
     * Gson fills Object-typed map values with its own types, so nested objects arrive as
     * LinkedTreeMap and arrays as ArrayList, which the getters cast to.
     */
    @SerializedName("hero_asset")
    private HashMap<String, Object> mHeroAsset;

    @SerializedName("last_updated_asset")
    private HashMap<String, Object> mLastUpdatedAsset;

    private ArrayList<BoardAsset> mBoardAssets;

    /**
     * Needs mHeroAsset to be set; returns whatever string is stored under "asset_type".
     */
    public String getAssetType() {
        return (String) mHeroAsset.get("asset_type");
    }

    public String getLastUpdatedAssetId() {

        // Drops the first three characters of "asset_uri"; e.g. a nine-character value yields its
        // last six. Returns an empty string when there is no last-updated asset.
        return mLastUpdatedAsset == null ? "" : ((String) mLastUpdatedAsset.get("asset_uri")).substring(3);
    }

    public String getLast_updated_date() {
        return mLastUpdatedDate;
    }

    public int getCommentCount() {
        return mCommentCount;
    }

    public String mHeroImageUri;

    public String getHeroImage() {

        if(mHeroImageUri != null) {
            return mHeroImageUri;
        }

        // A board with no assets gets no hero image even when a hero asset map is present; nothing
        // is cached, so the check repeats on each call.
        if(mHeroAsset==null || mAssetCount == 0) {
            return null;
        }

        ArrayList<LinkedTreeMap<String, String>> displaySizes = (ArrayList<LinkedTreeMap<String, String>>)mHeroAsset.get("display_sizes");

        // Takes the first "comp" entry and stops; if none matches, the result stays null.
        for(LinkedTreeMap<String,String> displaySize : displaySizes) {

            if(displaySize.get("name").equals("comp")){
                mHeroImageUri = displaySize.get("uri");
                break;
            }
        }
        return mHeroImageUri;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(" asset count "+" = "+ (mAssetCount!=-1 ? mAssetCount :" null "));
        builder.append(" comment count "+" = "+ (mCommentCount!=-1 ? mCommentCount :" null "));
        builder.append(" last updated date "+ " = "+ (mLastUpdatedDate !=null? mLastUpdatedDate :" null ]"));
        return builder.toString();
    }

    public Board() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mAssetCount);
        dest.writeInt(this.mCommentCount);
        dest.writeString(this.mLastUpdatedDate);
        dest.writeSerializable(this.mLastUpdatedAsset);
        dest.writeTypedList(this.mBoardAssets);
        dest.writeString(this.mHeroImageUri);
        dest.writeString(this.mName);
        dest.writeString(this.mId);
        dest.writeString(this.description);
    }

    /**
     * Reads back in writeToParcel's order; the superclass constructor consumes its part first.
     */
    protected Board(Parcel in) {
        super(in);
        this.mAssetCount = in.readInt();
        this.mCommentCount = in.readInt();
        this.mLastUpdatedDate = in.readString();
        this.mLastUpdatedAsset = (HashMap<String, Object>) in.readSerializable();
        this.mBoardAssets = in.createTypedArrayList(BoardAsset.CREATOR);
        this.mHeroImageUri = in.readString();
        this.mName = in.readString();
        this.mId = in.readString();
        this.description = in.readString();
    }

    public static final Parcelable.Creator<Board> CREATOR = new Parcelable.Creator<Board>() {
        @Override
        public Board createFromParcel(Parcel source) {
            return new Board(source);
        }

        @Override
        public Board[] newArray(int size) {
            return new Board[size];
        }
    };
}
