/*
 * Asks for metadata for a list of video asset ids, can be sent through a Parcel, and can format
 * the ids as one comma-separated string. Superclass state is parcelled first, then the id list,
 * and the parcel constructor reads them back in that order.
 */
package com.cydedex.androidconnect.events;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class VideoMetadataRequestEvent extends ARequestEvent implements Parcelable  {
    private final ArrayList<String> mAssets;

    public VideoMetadataRequestEvent(ArrayList<String> assets, Object requester) {
        mAssets = assets;
        mRequester = requester;
    }

    public ArrayList<String> getAssets() {
        return mAssets;
    }


    /**
     * Adds a comma after every id but the last, so ids a, b and c give "a,b,c". An empty list
     * gives an empty string, and a null list throws.
     */
    public String getAssetsIdsString() {
        String  output = "";
        for (int i=0; i < mAssets.size(); i++){
            String id = mAssets.get(i);
            output = output.concat(id);
            if (i != mAssets.size() - 1)
                output = output.concat(",");
        }
        return output;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringList(this.mAssets);
    }

    protected VideoMetadataRequestEvent(Parcel in) {
        super(in);
        this.mAssets = in.createStringArrayList();
    }

    public static final Parcelable.Creator<VideoMetadataRequestEvent> CREATOR = new Parcelable.Creator<VideoMetadataRequestEvent>() {
        @Override
        public VideoMetadataRequestEvent createFromParcel(Parcel source) {
            return new VideoMetadataRequestEvent(source);
        }

        @Override
        public VideoMetadataRequestEvent[] newArray(int size) {
            return new VideoMetadataRequestEvent[size];
        }
    };
}
