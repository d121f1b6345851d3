/*
 * Models an event collection with a child event count, editorial segments, image count, start date
 * and a raw hero_image JSON object, and acts as a ShowcaseItem that uses its name as the title.
 * The hero URI is worked out lazily from the hero image's first display size and then cached in
 * mHeroUri. Parcel data is the AAssetCollection data followed by the event fields, with the hero
 * map sent through Java serialization.
 */
package com.cydedex.androidconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydedex.androidconnect.interfaces.ShowcaseItem;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Event extends AAssetCollection implements ShowcaseItem{

    @SerializedName("child_event_count")
    protected int mChildEventCount;

    @SerializedName("editorial_segments")
    protected ArrayList<String> mEditorialSegments;

    @SerializedName("image_count")
    protected int mImageCount;

    @SerializedName("start_date")
    protected String mStartDate;

    /**
     * Kept as a generic map, so display sizes are looked up by key at runtime instead of through
     * typed fields.
     */
    @SerializedName("hero_image")
    protected HashMap<String, Object> mHeroImage;

    /**
     * Filled by getHeroImageUri on first use and reused on later calls.
     */
    protected String mHeroUri;

    public int getChildEventCount() {
        return mChildEventCount;
    }

    public ArrayList<String> getEditorialSegments() {
        return mEditorialSegments;
    }

    public int getImageCount() {
        return mImageCount;
    }

    public String getStartDate() {
        return mStartDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mChildEventCount);
        dest.writeStringList(this.mEditorialSegments);
        dest.writeInt(this.mImageCount);
        dest.writeString(this.mStartDate);
        // Works because HashMap is Serializable; the cast in the Parcel constructor restores the
        // map type.
        dest.writeSerializable(this.mHeroImage);
        dest.writeString(this.mHeroUri);
    }

    public Event() {
    }

    protected Event(Parcel in) {
        super(in);
        this.mChildEventCount = in.readInt();
        this.mEditorialSegments = in.createStringArrayList();
        this.mImageCount = in.readInt();
        this.mStartDate = in.readString();
        this.mHeroImage = (HashMap<String, Object>) in.readSerializable();
        this.mHeroUri = in.readString();
    }

    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel source) {
            return new Event(source);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    @Override
    public String getTitle() {
        return mName;
    }

    @Override
    public String getHeroImageUri() {

        String uri = null;
        if (mHeroUri != null) {

            uri = mHeroUri;

        } else {

            // takes the first display size's uri and caches it
            ArrayList<Object> sizes = (ArrayList<Object>) mHeroImage.get("display_sizes");

            if (sizes != null && !sizes.isEmpty()) {

                // Expects display_sizes to be a list of maps, each holding a uri string; with two
                // sizes, only the first one's uri is used.
                mHeroUri = (String) ((Map) sizes.get(0)).get("uri");
                uri = mHeroUri;
            }
        }

        return uri;
    }
}
