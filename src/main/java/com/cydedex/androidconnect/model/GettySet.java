/*
 * Asset collection type that adds no state of its own. Parceling and construction are left
 * entirely to AAssetCollection, and CREATOR rebuilds a GettySet so that the concrete type survives
 * the parcel.
 */
package com.cydedex.androidconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GettySet extends AAssetCollection {

    public static final transient Parcelable.Creator<GettySet> CREATOR = new Parcelable.Creator<GettySet>() {
        @Override
        public GettySet createFromParcel(Parcel source) {
            return new GettySet(source);
        }

        @Override
        public GettySet[] newArray(int size) {
            return new GettySet[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public GettySet() {
        super();
    }

    protected GettySet(Parcel in) {
        super(in);
    }

}
