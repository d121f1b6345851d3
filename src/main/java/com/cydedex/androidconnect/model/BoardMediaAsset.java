package com.cydedex.androidconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A media asset with board-specific clip metadata, filled by Gson from the annotated keys.
 */
public class BoardMediaAsset extends MediaAsset {

    @SerializedName("clip_length")
    protected String mClipLength;

    @SerializedName("era")
    protected String mEra;

    @SerializedName("mastered_to")
    protected String mMasteredTo;

    @SerializedName("shot_speed")
    protected String mShotSpeed;

    @SerializedName("orientation")
    protected String mOrientation;

    @SerializedName("prestige")
    protected Boolean mPrestige;

    @SerializedName("source")
    protected String mSource;

    @SerializedName("originally_shot_on")
    protected String mOriginallyShotOn;

    public String getClipLength() {
        String clipLength = mClipLength;
        return clipLength;
    }

    public BoardMediaAsset() {
    }

    /**
     * Always null for this type, whatever MediaAsset would return.
     */
    @Override
    public String getNativeFileType() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only superclass data is written, so clip length, era and the other fields here are null or
     * unset after unparceling.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected BoardMediaAsset(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<BoardMediaAsset> CREATOR = new Parcelable.Creator<BoardMediaAsset>() {
        @Override
        public BoardMediaAsset createFromParcel(Parcel source) {
            return new BoardMediaAsset(source);
        }

        @Override
        public BoardMediaAsset[] newArray(int size) {
            return new BoardMediaAsset[size];
        }
    };
}
