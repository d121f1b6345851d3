package com.cydedex.androidconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A site where the asset can be found, as in {"site_name": "...", "uri": "..."}. The naming policy
 * maps siteName to site_name.
 */
public class ReferralDestination implements Parcelable {

    String siteName;
    String uri;

    public ReferralDestination() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.siteName);
        dest.writeString(this.uri);
    }

    protected ReferralDestination(Parcel in) {
        this.siteName = in.readString();
        this.uri = in.readString();
    }

    public static final Creator<ReferralDestination> CREATOR = new Creator<ReferralDestination>() {
        @Override
        public ReferralDestination createFromParcel(Parcel source) {
            return new ReferralDestination(source);
        }

        @Override
        public ReferralDestination[] newArray(int size) {
            return new ReferralDestination[size];
        }
    };
}
