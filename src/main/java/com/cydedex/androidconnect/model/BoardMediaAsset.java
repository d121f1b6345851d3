/*
 * Extends MediaAsset with board media metadata read from JSON keys such as era, shot_speed and
 * prestige, and makes it Parcelable. Only the clip length has a getter here. The superclass writes
 * its data first, then the eight fields follow in a fixed order that the Parcel constructor
 * repeats exactly.
 */
package com.cydedex.androidconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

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

    /**
     * Boxed, so a missing prestige key stays null instead of turning into false.
     */
    @SerializedName("prestige")
    protected Boolean mPrestige;

    @SerializedName("source")
    protected String mSource;

    @SerializedName("originally_shot_on")
    protected String mOriginallyShotOn;

    public String getClipLength() {
        return mClipLength;
    }

    public BoardMediaAsset() {
    }

    @Override
    public String getNativeFileType() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Superclass data first, then the fields here in the order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mClipLength);
        dest.writeString(this.mEra);
        dest.writeString(this.mMasteredTo);
        dest.writeString(this.mShotSpeed);
        dest.writeString(this.mOrientation);
        // Parcel has no writeString form for Boolean; writeValue records a type tag that also
        // covers null.
        dest.writeValue(this.mPrestige);
        dest.writeString(this.mSource);
        dest.writeString(this.mOriginallyShotOn);
    }

    protected BoardMediaAsset(Parcel in) {
        super(in);
        this.mClipLength = in.readString();
        this.mEra = in.readString();
        this.mMasteredTo = in.readString();
        this.mShotSpeed = in.readString();
        this.mOrientation = in.readString();
        // readValue gives null back when null was written, so a missing flag stays null after the
        // cast.
        this.mPrestige = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.mSource = in.readString();
        this.mOriginallyShotOn = in.readString();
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
