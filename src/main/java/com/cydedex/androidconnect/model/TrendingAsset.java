/*
 * Holds one trending asset that Gson parses from JSON keys such as caption, delivery_urls, score
 * and max_width, and exposes it to showcase and staggered-grid views. The title is the caption,
 * the hero image is the "comp" delivery URL, and the size comes from max_width and max_height. It
 * round-trips through an Android Parcel by writing the ABaseObject part first and then its own
 * fields. The Parcel constructor must read them back in exactly that order.
 */
package com.cydedex.androidconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydedex.androidconnect.interfaces.IStaggeredGridItem;
import com.cydedex.androidconnect.interfaces.ShowcaseItem;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

public class TrendingAsset extends ABaseObject implements ShowcaseItem, IStaggeredGridItem {

    /**
     * Returns null when the map has no "thumb" key, and throws NullPointerException when
     * delivery_urls was absent so the map itself is null.
     */
    public String getThumbUrl() {
        return mDeliveryUrls.get("thumb");
    }

    public String getCompUrl() {
        return mDeliveryUrls.get("comp");
    }

    /**
     * Android finds this static CREATOR to rebuild instances from a Parcel, and each call goes to
     * the protected Parcel constructor.
     */
    public static final Parcelable.Creator<TrendingAsset> CREATOR = new Parcelable.Creator<TrendingAsset>() {
        @Override
        public TrendingAsset createFromParcel(Parcel source) {
            return new TrendingAsset(source);
        }

        @Override
        public TrendingAsset[] newArray(int size) {
            return new TrendingAsset[size];
        }
    };
    /**
     * DO NOT REMOVE OR RENAME THIS OBJECT. IT IS USED BY GSON.
     */

    @SerializedName("caption")
    public String caption;
    /**
     * The getters read only the "thumb" and "comp" keys, and a missing key gives null.
     */
    @SerializedName("delivery_urls")
    protected HashMap<String, String> mDeliveryUrls;
    @SerializedName("properties")
    protected HashMap<String, String> mProperties;
    /**
     * Boxed so that a missing JSON value stays null instead of becoming 0.
     */
    @SerializedName("score")
    public Float score;
    @SerializedName("max_width")
    public Integer maxWidth;
    @SerializedName("max_height")
    public Integer maxHeight;

    /**
     * No-argument constructor that Gson can use to create an instance before it fills the fields.
     */
    public TrendingAsset() {
    }

    @Override
    public String getTitle() {
        return caption;
    }

    @Override
    public Integer getMaxWidth() {
        return maxWidth;
    }

    @Override
    public Integer getMaxHeight() {
        return maxHeight;
    }

    /**
     * Uses the "comp" URL, not the thumbnail, so it shares getCompUrl's null rules.
     */
    @Override
    public String getHeroImageUri() {
        return getCompUrl();
    }

    /**
     * Returns one ID per asset in list order and keeps duplicates; an empty list gives an empty
     * result, and a null list throws NullPointerException.
     */
    public static ArrayList<String> getIds(ArrayList<TrendingAsset> assets) {
        ArrayList<String> ids = new ArrayList<>();
        for (TrendingAsset asset:
             assets) {
            ids.add(asset.getId());
        }

        return ids;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass fields go first because the Parcel constructor calls super(in) before
        // reading anything else.
        super.writeToParcel(dest, flags);
        dest.writeString(this.caption);
        dest.writeSerializable(this.mDeliveryUrls);
        dest.writeSerializable(this.mProperties);
        // writeValue keeps null for the boxed Float and Integers, which writeFloat and writeInt
        // could not do.
        dest.writeValue(this.score);
        dest.writeValue(this.maxWidth);
        dest.writeValue(this.maxHeight);
    }

    protected TrendingAsset(Parcel in) {
        super(in);
        this.caption = in.readString();
        // The casts hold because writeToParcel wrote these same HashMap objects with
        // writeSerializable.
        this.mDeliveryUrls = (HashMap<String, String>) in.readSerializable();
        this.mProperties = (HashMap<String, String>) in.readSerializable();
        this.score = (Float) in.readValue(Float.class.getClassLoader());
        this.maxWidth = (Integer) in.readValue(Integer.class.getClassLoader());
        this.maxHeight = (Integer) in.readValue(Integer.class.getClassLoader());
    }
}
