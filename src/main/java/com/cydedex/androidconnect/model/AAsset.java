/*
 * Base for parcelable assets that resolve image URIs from a list of named display sizes. Each
 * getter scans mDisplaySizes for one name, caches a hit in a transient field and falls back along
 * a chain: high_res_comp to mid_res_comp to comp to thumb, and preview to thumb. A null list makes
 * every getter return null.
 */
package com.cydedex.androidconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public abstract class AAsset extends ABaseObject implements Parcelable {

    @SerializedName("display_sizes")
    protected ArrayList<DisplaySize> mDisplaySizes;

    /**
     * The cached URIs are transient, so Gson skips them, and writeToParcel does not write them
     * either; they are rebuilt on demand.
     */
    protected transient String mPreviewUri;
    protected transient String mCompUri;
    protected transient String mThumbUri;
    protected transient String mHiResUri;
    protected transient String mMidResUri;

    public String getPreviewUri() {

            if(mDisplaySizes == null) {
                return null;
            }

            if(mPreviewUri != null) {
                return mPreviewUri;
            }

            // There is no break, so when several entries share this name the last one wins; a miss
            // leaves the cache null and the list is scanned again on the next call.
            for(DisplaySize displaySize : mDisplaySizes) {
                if(displaySize.mName.equals("preview")) {
                  mPreviewUri =  displaySize.mUri;
                }
            }

        return mPreviewUri == null ? getThumbUri() : mPreviewUri;
    }

    public String getCompUri() {

        if(mDisplaySizes == null) {
            return null;
        }

        if(mCompUri != null) {
            return mCompUri;
        }

        for(DisplaySize displaySize : mDisplaySizes) {
            if(displaySize.mName.equals("comp")) {
                mCompUri =  displaySize.mUri;
            }
        }

        return mCompUri == null ? getThumbUri() : mCompUri;
    }

    public String getMidResUri() {

        if(mDisplaySizes== null) {
            return null;
        }

        if(mMidResUri != null) {
            return mMidResUri;
        }

        for(DisplaySize displaySize : mDisplaySizes) {
            if(displaySize.mName.equals("mid_res_comp")) {
                mMidResUri = displaySize.mUri;
            }
        }

        return mMidResUri == null ? getCompUri() : mMidResUri;
    }

    public String getHiResUri() {

         if(mDisplaySizes== null) {
             return null;
         }

         if(mHiResUri !=null) {
             return mHiResUri;
         }

        // Unlike the other getters, this loop returns on the first match.
        for(DisplaySize displaySize : mDisplaySizes) {
            if(displaySize.mName.equals("high_res_comp")) {
                mHiResUri = displaySize.mUri;
                return mHiResUri;
            }
        }
        // mHiResUri is still null here, so this always defers to getMidResUri; e.g. with only comp
        // and thumb entries it yields the comp URI.
        return mHiResUri == null ? getMidResUri() : mHiResUri;
    }

    public String getThumbUri() {
        if(mDisplaySizes== null) {
            return null;
        }

        if(mThumbUri != null) {
            return mThumbUri;
        }

        for(DisplaySize displaySize : mDisplaySizes) {
            if(displaySize.mName.equals("thumb")) {
                mThumbUri =  displaySize.mUri;
            }
        }

        // When neither the requested size nor any fallback exists, null comes back.
        return mThumbUri;
    }

    public String getThumbUri(String assetId) {

        return mThumbUri;
    }

    public AAsset() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(this.mDisplaySizes);
    }

    /**
     * Reads in the order writeToParcel wrote, after the id that ABaseObject consumes.
     */
    protected AAsset(Parcel in) {
        super(in);
        this.mDisplaySizes = new ArrayList<DisplaySize>();
        in.readList(this.mDisplaySizes, DisplaySize.class.getClassLoader());
    }
}
