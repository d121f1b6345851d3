/*
 * Describes one downloadable rendition of a video, such as a 1280x720 H.264 file, with fields that
 * Gson fills from JSON. Only is_interlaced is bound by an explicit annotation. Besides plain
 * getters, it derives display labels from the raw content type: a combined description string, the
 * subtype after the slash, and a short file extension. It writes its fields to a Parcel in a fixed
 * order that the Parcel constructor reads back identically, with the downloads list last.
 */
package com.cydedex.androidconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoDownloadSize extends ADownloadSize implements Parcelable {
    /*
    {
        "bit_depth":"8",
        "compression":"H.264",
        "content_type":"video/quicktime",
        "description":"1280x720",
        "format":"Medium MP4 high quality",
        "frame_rate":25,
        "frame_size":"1280x720",
        "height":720,
        "is_interlaced":false,
        "name":"mp4-high",
        "width":1280,
        "downloads":[Download objects...]
    }
    */
    public static final Parcelable.Creator<VideoDownloadSize> CREATOR = new Parcelable.Creator<VideoDownloadSize>() {
        @Override
        public VideoDownloadSize createFromParcel(Parcel source) {
            return new VideoDownloadSize(source);
        }

        @Override
        public VideoDownloadSize[] newArray(int size) {
            return new VideoDownloadSize[size];
        }
    };
    /**
     * DO NOT REMOVE. NEEDED BY GSON
     */

    String bitDepth;
    ArrayList<Download> downloads;
    String compression;
    String contentType;
    String description;
    String format;
    /**
     * Kept as a double, so a JSON value of 25 reads as 25.0.
     */
    double frameRate;
    String frameSize;
    int height;
    /**
     * The JSON key is is_interlaced, so this binding is declared explicitly.
     */
    @SerializedName("is_interlaced")
    boolean interlaced;
    String name;
    int width;

    public ArrayList<Download> getDownloads() {
        return downloads;
    }

    /**
     * Builds "format - frameSize px - contentType" from the raw fields. For example, "Medium MP4
     * high quality", "1280x720" and "video/quicktime" give "Medium MP4 high quality - 1280x720px -
     * video/quicktime". All three must be non-null, because String.concat throws on a null
     * receiver or argument.
     */
    public String description() {
        return this.format.concat(" - ").concat(this.frameSize).concat("px - ").concat(this.contentType);
    }

    public String getBitDepth() {
        return bitDepth;
    }

    public String getCompression() {
        return compression;
    }

    public String getContentType() {
        if (contentType != null) {
            // A regex character class matching the slash.
            String delims = "[\\/]";
            String[] subStrings = contentType.split(delims);
            // "video/quicktime" splits into ["video", "quicktime"] and returns "quicktime". A
            // value with no slash, or one like "video/" whose trailing empty piece split drops,
            // has one part and is returned unchanged.
            if (subStrings.length > 1) {
                return subStrings[1];
            }
        }

        return contentType;
    }

    public String getFileType() {
        // The map is rebuilt on every call and matched on the raw full content type:
        // "video/quicktime" gives "mov", "video/mp4" gives "mp4", and any other value, or null,
        // gives null.
        HashMap<String, String> videoFileTypeHash = new HashMap<String, String>();
        videoFileTypeHash.put("video/quicktime", "mov");
        videoFileTypeHash.put("video/mp4", "mp4");
        return videoFileTypeHash.get(contentType);
    }

    public String getDescription() {
        return description;
    }

    public String getFormat() {
        return format;
    }

    public double getFrameRate() {
        return frameRate;
    }

    public String getFrameSize() {
        return frameSize;
    }

    public int getHeight() {
        return height;
    }

    public boolean isInterlaced() {
        return interlaced;
    }

    public String getName() {
        return name;
    }

    public int getWidth() {
        return width;
    }

    public VideoDownloadSize() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bitDepth);
        dest.writeString(this.compression);
        dest.writeString(this.contentType);
        dest.writeString(this.description);
        dest.writeString(this.format);
        dest.writeDouble(this.frameRate);
        dest.writeString(this.frameSize);
        dest.writeInt(this.height);
        // The boolean is stored as a byte because the Parcel constructor reads it back as nonzero
        // equals true.
        dest.writeByte(interlaced ? (byte) 1 : (byte) 0);
        dest.writeString(this.name);
        dest.writeInt(this.width);
        dest.writeTypedList(this.downloads);
    }

    /**
     * Reads in exactly the order writeToParcel writes, ending with the downloads list built
     * through Download.CREATOR.
     */
    protected VideoDownloadSize(Parcel in) {
        this.bitDepth = in.readString();
        this.compression = in.readString();
        this.contentType = in.readString();
        this.description = in.readString();
        this.format = in.readString();
        this.frameRate = in.readDouble();
        this.frameSize = in.readString();
        this.height = in.readInt();
        this.interlaced = in.readByte() != 0;
        this.name = in.readString();
        this.width = in.readInt();
        this.downloads = in.createTypedArrayList(Download.CREATOR);
    }
}
