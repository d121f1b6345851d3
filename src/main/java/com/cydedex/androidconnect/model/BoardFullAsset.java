/*
 * Extends ImageAsset with a clip length read from the clip_length JSON key and carries it through
 * Parcelable. The superclass data is written first and the clip length last, and the Parcel
 * constructor reads in that same order, so any new field must go in the same position in both.
 */
package com.cydedex.androidconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BoardFullAsset extends ImageAsset {

    @SerializedName("clip_length")
    protected String mClipLength;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mClipLength);
    }

    public BoardFullAsset() {
    }

    protected BoardFullAsset(Parcel in) {
        super(in);
        this.mClipLength = in.readString();
    }

    public static final transient Parcelable.Creator<BoardFullAsset> CREATOR = new Parcelable.Creator<BoardFullAsset>() {
        @Override
        public BoardFullAsset createFromParcel(Parcel source) {
            return new BoardFullAsset(source);
        }

        @Override
        public BoardFullAsset[] newArray(int size) {
            return new BoardFullAsset[size];
        }
    };
}
