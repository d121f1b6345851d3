/*
 * Image version of MediaAsset, adding fields that Gson maps from the JSON keys named in the
 * annotations. When parceling, the superclass state goes first, followed by this class's fields in
 * one fixed order that the Parcel constructor reads back. getSafeThumbnail falls back to the first
 * display size when no thumbnail URI is set.
 */
package com.cydedex.androidconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydedex.androidconnect.interfaces.IStaggeredGridItem;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ImageAsset extends MediaAsset implements Parcelable, IStaggeredGridItem {

    @SerializedName("prestige")
    protected Boolean mPrestige;

    @SerializedName("orientation")
    protected String mOrientation;

    @SerializedName("event_ids")
    protected ArrayList<Integer> mEventIds;

    @SerializedName("download_sizes")
    protected ArrayList<ImageDownloadSize> mDownloadSizes;

    @SerializedName("uri_oembed")
    protected String mUriOembed;

    public ImageAsset() {
    }

    public String getUriOembed() {
        return this.mUriOembed;
    }

    public String getOrientation() {
        return mOrientation;
    }

    public ArrayList<Integer> getEventIds() {
        return mEventIds;
    }

    /**
     * Unboxes mPrestige, so a null value throws NullPointerException.
     */
    public boolean isPrestige() {
        return mPrestige;
    }

    public ArrayList<ImageDownloadSize> getDownloadSizes() {
        return mDownloadSizes;
    }

    @Override
    public String getNativeFileType() {
        return "jpg";
    }

    @Override
    public String getHeroImageUri() {
        return this.getCompUri();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass must write first because ImageAsset(Parcel) calls super(in) before
        // reading its own fields; the order of the lines below must match the reads there.
        super.writeToParcel(dest, flags);
        dest.writeList(this.mEventIds);
        dest.writeString(this.mOrientation);
        dest.writeValue(this.mPrestige);
        dest.writeString(this.mUriOembed);
        dest.writeTypedList(this.mDownloadSizes);
    }

    protected ImageAsset(Parcel in) {
        super(in);
        this.mEventIds = new ArrayList<Integer>();
        // readList fills the list that was just created, so mEventIds is non-null after
        // unparceling even if it was null when written.
        in.readList(this.mEventIds, Object.class.getClassLoader());
        this.mOrientation = in.readString();
        this.mPrestige = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.mUriOembed = in.readString();
        this.mDownloadSizes = in.createTypedArrayList(ImageDownloadSize.CREATOR);
    }

    public static final Parcelable.Creator<ImageAsset> CREATOR = new Parcelable.Creator<ImageAsset>() {
        @Override
        public ImageAsset createFromParcel(Parcel source) {
            return new ImageAsset(source);
        }

        @Override
        public ImageAsset[] newArray(int size) {
            return new ImageAsset[size];
        }
    };

    /**
     * Falls back to the URI of the first entry in mDisplaySizes, which must then hold at least one
     * entry, or get(0) throws.
     */
    public String getSafeThumbnail() {
        if (getThumbUri() == null) {
            return mDisplaySizes.get(0).mUri;
        } else {
            return getThumbUri();
        }
    }
}
