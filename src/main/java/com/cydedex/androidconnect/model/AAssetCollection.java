package com.cydedex.androidconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Base of the named collections (boards, sets, events, download history). It does not extend
 * ABaseObject, so collections keep identity equality; ABaseObject's id equality would throw for
 * collections whose JSON carries no "id" (curated sets).
 */
public abstract class AAssetCollection implements Parcelable {

    @SerializedName("id")
    protected String mId;

    @SerializedName("name")
    protected String mName;

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public AAssetCollection() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, then name. Subclasses write their own fields after calling super, and read them
     * after super(in).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mId);
        dest.writeString(this.mName);
    }

    protected AAssetCollection(Parcel in) {
        this.mId = in.readString();
        this.mName = in.readString();
    }
}
