/*
 * Extends AAssetCollection with the count from the result_count JSON key and keeps it through
 * Parcelable. The superclass data is written first and the count last, which matches the read
 * order in the Parcel constructor.
 */
package com.cydedex.androidconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DownloadHistory extends AAssetCollection{

    @SerializedName("result_count")
    private int mResultCount;

    /**
     * Returns the value as it was read; nothing here computes it from the collection's contents.
     */
    public int getResultCount() {
        return mResultCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mResultCount);
    }

    public DownloadHistory() {
    }

    protected DownloadHistory(Parcel in) {
        super(in);
        this.mResultCount = in.readInt();
    }

    public static final Parcelable.Creator<DownloadHistory> CREATOR = new Parcelable.Creator<DownloadHistory>() {
        @Override
        public DownloadHistory createFromParcel(Parcel source) {
            return new DownloadHistory(source);
        }

        @Override
        public DownloadHistory[] newArray(int size) {
            return new DownloadHistory[size];
        }
    };
}
