/*
 * Extends AAsset with Gson-mapped media metadata and lazily derived maximum dimensions, read from
 * the max_dimensions map and cached in transient fields. Parceling appends these fields after
 * AAsset's in a fixed order that the Parcel constructor mirrors.
 */
package com.cydedex.androidconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class AMediaAsset extends AAsset implements Parcelable {

    /**
     * Only the "width" and "height" keys are looked up by the getters.
     */
    @SerializedName("max_dimensions")
    protected HashMap<String, Integer> mMaxDimensions;

    @SerializedName("artist")
    protected String mArtist;
    @SerializedName("asset_family")
    protected String mAssetFamily;
    @SerializedName("caption")
    protected String mCaption;
    @SerializedName("date_created")
    protected String mDateCreated;
    @SerializedName("editorial_segments")
    protected ArrayList<String> mEditorialSegments;

    @SerializedName("title")
    protected String mTitle;


    /**
     * Transient caches: skipped by Gson and not parceled, so they are recomputed from
     * mMaxDimensions after a restore.
     */
    protected transient Integer mMaxWidth;
    protected transient Integer mMaxHeight;

    public String getTitle() {
        return mTitle;
    }

    public ArrayList<String> getEditorialSegments() {
        return mEditorialSegments;
    }

    public String getArtist() {
        return mArtist;
    }

    public String getAssetFamily() {
        return mAssetFamily;
    }

    public String getCaption() {
        return mCaption;
    }

    public String getDateCreated() {
        return mDateCreated;
    }

    /**
     * Returns 0 without caching when there is no dimension map, so a map set later is still seen;
     * a map lacking "width" caches 0. E.g. {"width":1200,"height":800} gives 1200, and later calls
     * return the cached value.
     */
    public Integer getMaxWidth() {
        if(mMaxWidth != null) {
            return mMaxWidth;
        }

        if(mMaxDimensions== null) {
            return 0;
        }
        mMaxWidth = mMaxDimensions.get("width");
        if(mMaxWidth==null) {
            mMaxWidth = 0;
        }

        return mMaxWidth!=null ? mMaxWidth :0;
    }

    /**
     * Same rules as getMaxWidth, using the "height" key.
     */
    public Integer getMaxHeight() {

        if(mMaxHeight != null) {
            return mMaxHeight;
        }

        if(mMaxDimensions==null) {
            return 0;
        }

            mMaxHeight = mMaxDimensions.get("height");
            if(mMaxHeight==null) {
                mMaxHeight = 0;
            }

        return mMaxHeight!=null ? mMaxHeight : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mArtist);
        dest.writeString(this.mAssetFamily);
        dest.writeString(this.mCaption);
        dest.writeString(this.mDateCreated);
        dest.writeStringList(this.mEditorialSegments);
        dest.writeString(this.mTitle);
        // The map goes in as a Serializable, so the constructor casts it back to HashMap; it is
        // written last and read last.
        dest.writeSerializable(this.mMaxDimensions);
    }

    public AMediaAsset() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, after AAsset's id and display sizes.
     */
    protected AMediaAsset(Parcel in) {
        super(in);
        this.mArtist = in.readString();
        this.mAssetFamily = in.readString();
        this.mCaption = in.readString();
        this.mDateCreated = in.readString();
        this.mEditorialSegments = in.createStringArrayList();
        this.mTitle = in.readString();
        this.mMaxDimensions = (HashMap<String, Integer>) in.readSerializable();
    }
}
