/*
 * Root of the parcelable model classes: holds the Gson-mapped id, compares objects by it and
 * writes it to the parcel before subclass fields.
 */
package com.cydedex.androidconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public abstract class ABaseObject implements Parcelable {

    @SerializedName("id")
    protected String mId;

    public String getId() {
        return mId;
    }

    @Override
    public boolean equals(Object object) {
        if(!(object instanceof ABaseObject)) {
            return false;
        }
        // Needs a non-null mId on this object; any two ABaseObject subclasses with the same id
        // count as equal.
        return mId.equals(((ABaseObject) object).mId);

    }

    public ABaseObject() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mId);
    }

    protected ABaseObject(Parcel in) {
        this.mId = in.readString();
    }
}
