/*
 * Carries three optional string lists of search filter codes, read from JSON by their snake_case
 * names and passed between components as a Parcel. writeStringList and createStringArrayList keep
 * a null list null, so an unset filter stays unset after the round trip.
 */
package com.cydedex.androidconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RetrievableFilter implements Parcelable {

    @SerializedName("collection_codes") public ArrayList<String> mCollectionCodes;
    @SerializedName("graphical_styles") public ArrayList<String> mGraphicalStyles;
    @SerializedName("sort_order") public ArrayList<String> mSortOrder;

    public RetrievableFilter() {
    }

    public RetrievableFilter( ArrayList<String> collectionCodes, ArrayList<String> graphicalStyles, ArrayList<String> sortOrder ){
        mCollectionCodes = collectionCodes;
        mGraphicalStyles = graphicalStyles;
        mSortOrder = sortOrder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList( this.mCollectionCodes );
        dest.writeStringList( this.mGraphicalStyles );
        dest.writeStringList( this.mSortOrder );
    }

    /**
     * Reads the lists in the order writeToParcel writes them; swapping two lines would silently
     * move codes into the wrong filter.
     */
    protected RetrievableFilter(Parcel in) {
        this.mCollectionCodes = in.createStringArrayList();
        this.mGraphicalStyles = in.createStringArrayList();
        this.mSortOrder = in.createStringArrayList();
    }

    public static final Creator<RetrievableFilter> CREATOR = new Creator<RetrievableFilter>() {
        @Override
        public RetrievableFilter createFromParcel(Parcel source) {
            return new RetrievableFilter(source);
        }

        @Override
        public RetrievableFilter[] newArray(int size) {
            return new RetrievableFilter[size];
        }
    };
}
