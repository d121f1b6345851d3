/*
 * Parcelable holder of usage terms whose restriction list can be read back as one comma-separated
 * string.
 */
package com.cydedex.androidconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AllowedUse implements Parcelable {

    String howCanIUseIt;

    String releaseInfo;

    ArrayList<String> usageRestrictions;

    public String getHowCanIUseIt() {
        return howCanIUseIt;
    }

    public String getReleaseInfo() {
        return releaseInfo;
    }

    /**
     * Returns null for a null or empty list; otherwise joins the entries with ", ". E.g. ["a",
     * "b", "c"] gives "a, b, c".
     */
    public String getUsageRestrictions() {
        String restrictions = null;

        if ( usageRestrictions != null && !usageRestrictions.isEmpty() ) {
            restrictions = "";
            for ( String restraint : usageRestrictions ) {
                restrictions = restrictions.concat( restraint );
                // The separator is skipped only for the element whose first index is the last
                // position, which is how a trailing ", " is avoided.
                int pos = usageRestrictions.indexOf( restraint );
                if ( pos != usageRestrictions.size() - 1 ) {
                    restrictions = restrictions.concat( ", " );
                }
            }
        }

        return restrictions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.howCanIUseIt);
        dest.writeString(this.releaseInfo);
        dest.writeStringList(this.usageRestrictions);
    }

    public AllowedUse() {
    }

    /**
     * Field order matches writeToParcel; the list is rebuilt as a new ArrayList.
     */
    protected AllowedUse(Parcel in) {
        this.howCanIUseIt = in.readString();
        this.releaseInfo = in.readString();
        this.usageRestrictions = in.createStringArrayList();
    }

    public static final Creator<AllowedUse> CREATOR = new Creator<AllowedUse>() {
        @Override
        public AllowedUse createFromParcel(Parcel source) {
            return new AllowedUse(source);
        }

        @Override
        public AllowedUse[] newArray(int size) {
            return new AllowedUse[size];
        }
    };
}
