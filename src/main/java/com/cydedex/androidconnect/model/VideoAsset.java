/*
 * Models a video asset whose metadata strings and list of download sizes Gson fills from JSON keys
 * such as clip_length and download_sizes. The reported maximum width and height are not stored
 * fields. They come from scanning the download sizes for the largest rendition. It extends
 * MediaAsset for Parcel support: the superclass writes first, then the strings, then the typed
 * list of sizes, and the Parcel constructor reads them back in the same order.
 */
package com.cydedex.androidconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VideoAsset extends MediaAsset implements Parcelable
{
    /**
     * Video assets contains the following data:
     * <pre>
     *   "clip_length":"02:06:16",
     * "era":"Contemporary",
     * "mastered_to":"32/44.1k",
     * "originally_shot_on":"HDV 720p 30i",
     * "shot_speed":"25fps",
     * "source":"ScienceFactory",
     * "download_sizes":[Download objects...]
     * </pre>
     */
    public static final Parcelable.Creator<VideoAsset> CREATOR = new Parcelable.Creator<VideoAsset>() {
        @Override
        public VideoAsset createFromParcel(Parcel source) {return new VideoAsset(source);}

        @Override
        public VideoAsset[] newArray(int size) {return new VideoAsset[size];}
    };
    /**
     * DO NOT REMOVE. NEEDED BY GSON
     */

    @SerializedName("clip_length")
    protected String mClipLength;
    @SerializedName("era")
    protected String mEra;
    @SerializedName("mastered_to")
    protected String mMasteredTo;
    @SerializedName("originally_shot_on")
    protected String mOriginallyShotOn;
    @SerializedName("shot_speed")
    protected String mShotSpeed;
    @SerializedName("source")
    protected String mSource;
    /**
     * getMaxWidth and getMaxHeight both derive their results from this list, and it is parcelled
     * as a typed list through VideoDownloadSize.CREATOR.
     */
    @SerializedName("download_sizes")
    protected ArrayList<VideoDownloadSize> mDownloadSizes;
    
    public ArrayList<VideoDownloadSize> getDownloadSizes() {
        return mDownloadSizes;
    }

    public VideoAsset() {}

    /**
     * Returns 0 when the list is null or empty, or when no size has both a positive width and a
     * positive height.
     */
    @Override
    public Integer getMaxWidth() {
        Integer maxWidth = 0;
        Integer maxHeight = 0;

        if (mDownloadSizes != null && mDownloadSizes.size() > 0) {

            for (VideoDownloadSize download : mDownloadSizes) {
                // A size replaces the current best only when its width and its height are both
                // strictly larger. For sizes 640x360, 1280x720 and 1920x700 the best becomes
                // 640x360, then 1280x720, and 1920x700 is skipped because 700 is not above 720, so
                // the result is 1280.
                if (download.getWidth() > maxWidth && download.getHeight() > maxHeight) {
                    maxWidth = download.getWidth();
                    maxHeight = download.getHeight();
                }
            }
        }
        return maxWidth;
    }

    @Override
    public Integer getMaxHeight() {
        Integer maxWidth = 0;
        Integer maxHeight = 0;

        if (mDownloadSizes != null && mDownloadSizes.size() > 0) {

            for (VideoDownloadSize download : mDownloadSizes) {
                // Runs the same scan as getMaxWidth, so the height returned here belongs to the
                // same chosen size; in the example above it is 720.
                if (download.getWidth() > maxWidth && download.getHeight() > maxHeight) {
                    maxWidth = download.getWidth();
                    maxHeight = download.getHeight();
                }
            }
        }
        return maxHeight;
    }

    @Override
    public String getNativeFileType() {
        // Fixed value for every video, whatever content types the download sizes list.
        return "mp4";
    }

    public String getClipLength() {
        return mClipLength;
    }

    public String getEra() {
        return mEra;
    }

    public String getMasteredTo() {
        return mMasteredTo;
    }

    public String getOriginallyShotOn() {
        return mOriginallyShotOn;
    }

    public String getShotSpeed() {
        return mShotSpeed;
    }

    public String getSource() {
        return mSource;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order written here must match the reads in the Parcel constructor field for field,
        // and any new field has to be added in both places.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mClipLength);
        dest.writeString(this.mEra);
        dest.writeString(this.mMasteredTo);
        dest.writeString(this.mOriginallyShotOn);
        dest.writeString(this.mShotSpeed);
        dest.writeString(this.mSource);
        dest.writeTypedList(this.mDownloadSizes);
    }

    protected VideoAsset(Parcel in) {
        super(in);
        this.mClipLength = in.readString();
        this.mEra = in.readString();
        this.mMasteredTo = in.readString();
        this.mOriginallyShotOn = in.readString();
        this.mShotSpeed = in.readString();
        this.mSource = in.readString();
        // Rebuilds the list with VideoDownloadSize.CREATOR, which matches the writeTypedList call
        // that wrote it last.
        this.mDownloadSizes = in.createTypedArrayList(VideoDownloadSize.CREATOR);
    }
}
