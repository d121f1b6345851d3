/*
 * Pairs an asset id with an artist name, read from JSON under "assetid" and "artist" and carried
 * as a Parcel. Two public string constants are declared alongside for other code to refer to.
 */
package com.cydedex.androidconnect.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class SignatureArtist implements Parcelable {

    @SerializedName("artist")
    private String mArtistName;

    @SerializedName("assetid")
    private String mAssetId;

    public static final String sSIGNATURE_HEADER_ASSET = "signature.artist.header";
    public static final String sSIGNATURE_ARTIST = "signature.artist";

    public String getAssetId() {
        return mAssetId;
    }

    public String getArtistName(){

        return mArtistName;
    }

    public SignatureArtist(@NonNull String assetId, @NonNull String artistName){

        mAssetId = assetId;
        mArtistName = artistName;

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id is written before the name, the reverse of the field declarations, and the Parcel
        // constructor reads them in that same order.
        dest.writeString(this.mAssetId);
        dest.writeString(this.mArtistName);
    }

    protected SignatureArtist(Parcel in) {
        this.mAssetId = in.readString();
        this.mArtistName = in.readString();
    }

    public static final Creator<SignatureArtist> CREATOR = new Creator<SignatureArtist>() {
        @Override
        public SignatureArtist createFromParcel(Parcel source) {
            return new SignatureArtist(source);
        }

        @Override
        public SignatureArtist[] newArray(int size) {
            return new SignatureArtist[size];
        }
    };
}
