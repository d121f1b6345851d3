/*
 * Parcelable license description mapped by Gson, holding a license type and a credit count.
 */
package com.cydedex.androidconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AssetLicense implements Parcelable {

    @SerializedName("license_type")
    protected String mLicenseType;

    /**
     * Boxed, so it stays null when the JSON omits credits.
     */
    @SerializedName("credits")
    protected Integer mCredits;

    public AssetLicense() {
    }

    public String getLicenseType() {
        return mLicenseType;
    }

    public Integer getCredits() {
        return mCredits;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mLicenseType);
        // writeInt unboxes mCredits, so it must be non-null when parceled; the constructor reads
        // it back as a primitive, so it is never null after a restore.
        dest.writeInt(this.mCredits);
    }

    /**
     * Reads in the same order as writeToParcel.
     */
    protected AssetLicense(Parcel in) {
        this.mLicenseType = in.readString();
        this.mCredits = in.readInt();
    }

    public static final Creator<AssetLicense> CREATOR = new Creator<AssetLicense>() {
        @Override
        public AssetLicense createFromParcel(Parcel in) {
            return new AssetLicense(in);
        }

        @Override
        public AssetLicense[] newArray(int size) {
            return new AssetLicense[size];
        }
    };
}
