/*
 * Parcelable wrapper for one Gson-mapped field, the asset family, which is the only value written
 * to and read from the parcel.
 */
package com.cydedex.androidconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AssetMetadata implements Parcelable {

    @SerializedName("asset_family")
    public String mAssetFamily;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mAssetFamily);
    }

    public AssetMetadata() {
    }

    protected AssetMetadata(Parcel in) {
        this.mAssetFamily = in.readString();
    }

    /**
     * Creator Android uses to rebuild instances, and arrays of them, from a parcel through the
     * protected constructor.
     */
    public static final Creator<AssetMetadata> CREATOR = new Creator<AssetMetadata>() {
        @Override
        public AssetMetadata createFromParcel(Parcel source) {
            return new AssetMetadata(source);
        }

        @Override
        public AssetMetadata[] newArray(int size) {
            return new AssetMetadata[size];
        }
    };
}
