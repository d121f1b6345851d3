package com.cydedex.androidconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One keyword of a media asset: its id and its text.
 */
public class Keyword implements Parcelable {

    @SerializedName("keyword_id")
    protected String mKeywordId;

    @SerializedName("text")
    protected String mText;

    public Keyword() {
    }

    public String getKeywordId() {
        return mKeywordId;
    }

    public String getText() {
        return mText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mKeywordId);
        dest.writeString(this.mText);
    }

    protected Keyword(Parcel in) {
        this.mKeywordId = in.readString();
        this.mText = in.readString();
    }

    public static final Creator<Keyword> CREATOR = new Creator<Keyword>() {
        @Override
        public Keyword createFromParcel(Parcel source) {
            return new Keyword(source);
        }

        @Override
        public Keyword[] newArray(int size) {
            return new Keyword[size];
        }
    };
}
