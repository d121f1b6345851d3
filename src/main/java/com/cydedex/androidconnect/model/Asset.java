/*
 * Parcelable asset whose display sizes arrive as untyped maps, each with "name" and "uri" keys.
 * URI getters scan that list for one name, cache a hit in a public field and fall back along a
 * chain: high_res_comp to mid_res_comp to comp to thumb, and preview to thumb. getCompUri returns
 * the thumbnail for any asset with a clipLength. Dimension getters read max_dimensions the same
 * lazy way, and the text getters turn null into "".
 */
package com.cydedex.androidconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Asset implements Parcelable {

    public String id;
    /**
     * Each element is expected to be a Map<String, Object> holding String values under "name" and
     * "uri".
     */
    public ArrayList<Object> displaySizes;
    public HashMap<String, Integer> maxDimensions;

    private Integer mMaxWidth;
    private Integer mMaxHeight;


    public String title;
    public String artist;
    public String dateCreated;
    public String caption;
    public String clipLength;



    /**
     * Cached URIs; being public and parceled, a value set here is returned as is without scanning
     * displaySizes.
     */
    public String compUri;
    public String midResUri;
    public String thumbUri;
    public String hiResUri;
    public String previewUri;


    public String getId() {
        return id;
    }

    public ArrayList<Object> getDisplaySizes() {
        return displaySizes;
    }

    /**
     * Like getCompUri, but it ignores clipLength and has no fallback, so it returns null when no
     * comp entry exists.
     */
    public String getVideoCompUri(){
        if(compUri != null){
            return compUri;
        }
        // Loops in these getters run to the end without break, so when a name appears twice the
        // last entry wins; displaySizes must be non-null on a cache miss.
        for (Object dispSize: displaySizes) {
            Map<String, Object> dispMap = (Map<String, Object>) dispSize;
            if ( ( (String) dispMap.get("name") ).equals( "comp" ) ) {
                compUri = (String)dispMap.get("uri");
            }
        }
        return  compUri;
    }

    public String getPreviewUri() {
        if(previewUri != null) {
            return previewUri;
        }
        for (Object dispSize: displaySizes) {
            final Map<String, Object> dispMap = (Map<String, Object>) dispSize;
            if ( ( (String) dispMap.get("name") ).equals( "preview" ) ) {
                previewUri = (String)dispMap.get("uri");
            }
        }
        return previewUri == null ? getThumbUri() : previewUri;
    }

    /**
     * A non-null clipLength short-circuits to the thumbnail before the cache is even checked.
     */
    public String getCompUri() {
        if(clipLength != null) {
            return getThumbUri();
        }
        if(compUri != null) {
            return compUri;
        }
        for (Object dispSize: displaySizes) {
            final Map<String, Object> dispMap = (Map<String, Object>) dispSize;
            if ( ( (String) dispMap.get("name") ).equals( "comp" ) ) {
                compUri = (String)dispMap.get("uri");
            }
        }
        return compUri == null ? getThumbUri() : compUri;
    }

    public String getMidResUri() {
        if(midResUri != null) {
            return midResUri;
        }
        for (Object dispSize: displaySizes) {
            final Map<String, Object> dispMap = (Map<String, Object>) dispSize;
            if ( ( (String) dispMap.get("name") ).equals( "mid_res_comp") ) {
                midResUri = (String)dispMap.get("uri");
            }
        }
        return midResUri == null ? getCompUri() : midResUri;
    }

    public String getHiResUri() {
        if(hiResUri !=null) {
            return hiResUri;
        }

        for (Object dispSize: displaySizes) {
            final Map<String, Object> dispMap = (Map<String, Object>) dispSize;
            if ( ( (String) dispMap.get("name") ).equals( "high_res_comp" )) {
                hiResUri = (String)dispMap.get("uri");
            }
        }
        // Example: with only comp and thumb entries, this falls through getMidResUri to getCompUri
        // and returns the comp URI; if comp is missing too, it returns the thumb URI.
        return hiResUri == null ? getMidResUri() : hiResUri;
    }

    public String getThumbUri() {
        if(thumbUri != null) {
            return thumbUri;
        }
        for (Object dispSize: displaySizes) {
            final Map<String, Object> dispMap = (Map<String, Object>) dispSize;
            if ( ( (String) dispMap.get("name") ).equals( "thumb" )) {
                thumbUri = (String)dispMap.get("uri");
            }
        }

        // Null when no thumb entry exists; nothing is cached then, so each call rescans.
        return thumbUri;
    }

    /**
     * Returns 0 without caching when maxDimensions is null; a map lacking "width" caches 0. E.g.
     * {"width":640} yields 640.
     */
    public Integer getMaxWidth() {
        if(mMaxWidth != null) {
            return mMaxWidth;
        }

        if(maxDimensions == null) {
            return 0;
        }
        mMaxWidth = maxDimensions.get("width");
        if(mMaxWidth==null) {
            mMaxWidth = 0;
        }

        return mMaxWidth!=null ? mMaxWidth :0;
    }

    /**
     * Same rules as getMaxWidth, using the "height" key.
     */
    public Integer getMaxHeight() {

        if(mMaxHeight != null) {
            return mMaxHeight;
        }

        if(maxDimensions==null) {
            return 0;
        }

        mMaxHeight = maxDimensions.get("height");
        if(mMaxHeight==null) {
            mMaxHeight = 0;
        }

        return mMaxHeight!=null ? mMaxHeight : 0;
    }

    public String getTitle() {
        return title != null? title: "";
    }


    public String getCaption() {
        return caption != null ? caption : "";
    }

    public String getArtist() {
        return artist != null ?artist : "";
    }

    @Override
    public boolean equals(Object object) {
        // Compares only ids, so it needs a non-null id on this asset.
        return object instanceof Asset && id.equals(((Asset)object).id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes here defines the parcel layout and must match the Parcel constructor
        // field by field.
        dest.writeString(this.id);
        dest.writeList(this.displaySizes);
        dest.writeSerializable(this.maxDimensions);
        dest.writeString(this.compUri);
        dest.writeString(this.midResUri);
        dest.writeString(this.thumbUri);
        dest.writeString(this.hiResUri);
        dest.writeString(this.previewUri);
        // writeValue keeps a null cache null when read back, unlike writeInt.
        dest.writeValue(this.mMaxWidth);
        dest.writeValue(this.mMaxHeight);

        dest.writeString(this.title);
        dest.writeString(this.artist);
        dest.writeString(this.dateCreated);

        dest.writeString(this.caption);
        dest.writeString(this.clipLength);
    }

    public Asset() {
    }

    protected Asset(Parcel in) {
        this.id = in.readString();
        this.displaySizes = new ArrayList<Object>();
        // readList fills the list in place, so the list is created first.
        in.readList(this.displaySizes, Object.class.getClassLoader());
        this.maxDimensions = (HashMap<String, Integer>) in.readSerializable();
        this.compUri = in.readString();
        this.midResUri = in.readString();
        this.thumbUri = in.readString();
        this.hiResUri = in.readString();
        this.previewUri = in.readString();
        this.mMaxWidth = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mMaxHeight = (Integer) in.readValue(Integer.class.getClassLoader());

        this.title = in.readString();
        this.artist = in.readString();
        this.dateCreated = in.readString();

        this.caption = in.readString();
        this.clipLength = in.readString();
    }

    public static final Creator<Asset> CREATOR = new Creator<Asset>() {
        @Override
        public Asset createFromParcel(Parcel source) {
            return new Asset(source);
        }

        @Override
        public Asset[] newArray(int size) {
            return new Asset[size];
        }
    };
}
