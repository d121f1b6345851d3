/*
 * Describes one downloadable size of an image: byte count, pixel size, media type and its
 * downloads. It can produce a readable label and a short file extension. Parceling writes the
 * fields in a fixed order, and the Parcel constructor reads them back in the same order.
 */
package com.cydedex.androidconnect.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.Formatter;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageDownloadSize extends ADownloadSize implements Parcelable {

    int bytes;
    int height;
    int width;
    String mediaType;
    ArrayList<Download> downloads;

    public ArrayList<Download> getDownloads() {
        return downloads;
    }

    /**
     * Builds a label of the form "<formatted size> - 3000 x 2000 px - jpg". Formatter picks the
     * size units and locale format. getFileType must return non-null here, because
     * String.concat(null) throws NullPointerException.
     */
    public String description(Context context){
        String display = Formatter.formatFileSize(context, bytes).concat(" - ");
        display = display.concat(Integer.toString(width).concat(" x "));
        display = display.concat(Integer.toString(height)).concat(" px - ");
        display = display.concat(getFileType());
        return display;
    }

    public String getMediaType() {
        return mediaType;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Only "image/eps" and "image/jpeg" are mapped, to "eps" and "jpg"; any other media type
     * returns null. The map is rebuilt on every call.
     */
    public String getFileType() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("image/eps", "eps");
        hashMap.put("image/jpeg", "jpg");
        return hashMap.get(mediaType);
    }

    public int getWidth() {
        return width;
    }

    public int getBytes() {
        return bytes;
    }

    public ImageDownloadSize() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.bytes);
        dest.writeInt(this.height);
        dest.writeInt(this.width);
        dest.writeString(this.mediaType);
        // The downloads are written as a typed list and read back with Download.CREATOR, so both
        // ends must keep this position in the order.
        dest.writeTypedList(this.downloads);
    }

    protected ImageDownloadSize(Parcel in) {
        this.bytes = in.readInt();
        this.height = in.readInt();
        this.width = in.readInt();
        this.mediaType = in.readString();
        this.downloads = in.createTypedArrayList(Download.CREATOR);
    }

    public static final Parcelable.Creator<ImageDownloadSize> CREATOR = new Parcelable.Creator<ImageDownloadSize>() {
        @Override
        public ImageDownloadSize createFromParcel(Parcel source) {
            return new ImageDownloadSize(source);
        }

        @Override
        public ImageDownloadSize[] newArray(int size) {
            return new ImageDownloadSize[size];
        }
    };
}
