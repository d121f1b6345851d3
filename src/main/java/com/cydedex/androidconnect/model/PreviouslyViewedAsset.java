/*
 * Records one viewed asset with its type code, id, url and view date, sorts such records newest
 * first, and carries them as a Parcel. A null date is sent as -1 and read back as null. _id goes
 * through writeValue so that a null id survives the round trip.
 */
package com.cydedex.androidconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydedex.androidconnect.interfaces.IId;

import java.util.Date;

/**
 * An object we use to store our previously viewed asset details.
 */
public class PreviouslyViewedAsset implements Comparable<PreviouslyViewedAsset>, Parcelable, IId {

    /**
     * Nullable row id; it is parcelled but plays no part in ordering or in toString.
     */
    public Long _id;

    /**
     * Stays -1 when the empty constructor is used, and getTypeString then reports no type.
     */
    private  int mType = -1; // see the values we provide: sType_Video,Image etc
    private String mId;
    private String  mUrl;
    private Date mDate;

    public final static int sType_VRVIDEO = 1;
    public final static int sType_VRIMAGE = 2;
    public final static int sType_IMAGE = 3;
    public final static int sType_VIDEO = 4;

    /**
     * An empty Constructor.
     */
    public PreviouslyViewedAsset() {
    }

    /**
     * The main Constructor.
     * @param type
     * @param id
     * @param url
     * @param date
     */
    public PreviouslyViewedAsset(int type, String id, String url, Date date) {
        super();
        mType = type;
        mId = id;
        mUrl = url;
        mDate = date;
    }

    /**
     * A constructor that takes as input parameter a long variable and transforms it into a date
     * .
     * @param type
     * @param id
     * @param url
     * @param time
     */
    public PreviouslyViewedAsset(int type, String id, String url, long time) {
        super();
        mType = type;
        mId = id;
        mUrl = url;
        // time is milliseconds since the epoch, as Date(long) expects.
        mDate = new Date(time);
    }

    /**
     * Construct from Parcel
     * @param in
     */
    public PreviouslyViewedAsset(Parcel in) {
        // Fields are read in the same order writeToParcel wrote them.
        this._id = (Long) in.readValue(Long.class.getClassLoader());
        this.mType = in.readInt();
        this.mId = in.readString();
        this.mUrl = in.readString();
        long tmpMDate = in.readLong();
        // -1 is the marker writeToParcel uses for a null date.
        this.mDate = tmpMDate == -1 ? null : new Date(tmpMDate);
    }



    @Override
    public String getId() {
        return mId;
    }


    public Date getDate() {
        return mDate;
    }


    @Override
    public int compareTo(PreviouslyViewedAsset previouslyViewedAsset) {
        return previouslyViewedAsset.getDate().compareTo(getDate());

    }

    public String getUrl() {
        return mUrl;
    }

    public int getType() {
        return mType;
    }

    @Override
    public String toString(){

        return " Asset type " + getTypeString() + " id is : " + mId + " url is : " + mUrl;

    }

    /**
     * Maps the type code to a padded label and falls back to " NO-TYPE -" for -1 or any unknown
     * value.
     */
    public String getTypeString(){

        String s = " NO-TYPE -";


        switch (mType) {

            case PreviouslyViewedAsset.sType_IMAGE:
                s = " Image ";
                break;

            case PreviouslyViewedAsset.sType_VIDEO:
                s = " Video ";
                break;

            case PreviouslyViewedAsset.sType_VRIMAGE:
                s = " VRImage ";
                break;

            case PreviouslyViewedAsset.sType_VRVIDEO:
                s = " VRVideo ";
                break;


        }

        return s;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this._id);
        dest.writeInt(this.mType);
        dest.writeString(this.mId);
        dest.writeString(this.mUrl);
        // Writes -1 in place of a null date; the Parcel constructor turns it back into null.
        dest.writeLong(this.mDate != null ? this.mDate.getTime() : -1);
    }

    public static final Creator<PreviouslyViewedAsset> CREATOR = new Creator<PreviouslyViewedAsset>() {
        @Override
        public PreviouslyViewedAsset createFromParcel(Parcel source) {
            return new PreviouslyViewedAsset(source);
        }

        @Override
        public PreviouslyViewedAsset[] newArray(int size) {
            return new PreviouslyViewedAsset[size];
        }
    };
}
