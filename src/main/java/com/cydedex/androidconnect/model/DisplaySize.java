package com.cydedex.androidconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of an asset's display_sizes: a size name ("thumb", "comp", "preview", ...) and its uri.
 * AAsset parcels the list with writeList/readList, so this needs a CREATOR.
 */
public class DisplaySize implements Parcelable {

    @SerializedName("name")
    String mName;

    @SerializedName("uri")
    String mUri;

    public DisplaySize() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mName);
        dest.writeString(this.mUri);
    }

    protected DisplaySize(Parcel in) {
        this.mName = in.readString();
        this.mUri = in.readString();
    }

    public static final Creator<DisplaySize> CREATOR = new Creator<DisplaySize>() {
        @Override
        public DisplaySize createFromParcel(Parcel source) {
            return new DisplaySize(source);
        }

        @Override
        public DisplaySize[] newArray(int size) {
            return new DisplaySize[size];
        }
    };
}
