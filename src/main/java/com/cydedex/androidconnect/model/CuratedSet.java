/*
 * Models a curated set: its metadata, keyword ids and image ids, plus the ImageAsset objects
 * downloaded for them once setDownloadedAssets is called. As a ShowcaseItem it supplies a title
 * and a hero image URI. The hero size getters read the first downloaded asset and the second-image
 * getters read the second, so their results depend on the order of that list. Parcel data is the
 * GettySet data, then the set's own fields, the downloaded assets and finally mName and mId.
 */
package com.cydedex.androidconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydedex.androidconnect.interfaces.ShowcaseItem;

import java.util.ArrayList;

public class CuratedSet extends GettySet implements ShowcaseItem {

    String setId;
    String title;
    String heroImageUri;
    String description;
    ArrayList<String> keywords;

    //a list of image ids
    public ArrayList<String> assets;

    /**
     * Null until setDownloadedAssets is called; the list is stored as given, so later changes the
     * caller makes to it show through here.
     */
    private ArrayList<ImageAsset> mDownloadedAssets;

    @Override
    public String getTitle() {

        return title;
    }

    @Override
    public String getHeroImageUri() {

        return heroImageUri;
    }

    public void setDownloadedAssets(ArrayList<ImageAsset> assets) {

        mDownloadedAssets = assets;
    }

    public ArrayList<ImageAsset> getDownloadedAssets() {
        return mDownloadedAssets;
    }

    public String getDesription(){

        return description;
    }

    /**
     * Returns 0 when nothing has been downloaded or the list is empty, otherwise the first asset's
     * max height.
     */
    public int getHeroMaxHeight(){

        int height = 0;
        if (mDownloadedAssets != null && !mDownloadedAssets.isEmpty()) {
            ImageAsset asset = mDownloadedAssets.get(0);
            height = asset.getMaxHeight();
        }

        return height;
    }

    public String getSetId() {
        return setId;
    }

    public int getHeroMaxWidth(){

        int width = 0;
        if (mDownloadedAssets != null && !mDownloadedAssets.isEmpty()){
            ImageAsset asset = mDownloadedAssets.get(0);
            width = asset.getMaxWidth();
        }

        return width;
    }

    /**
     * Returns null unless at least two assets were downloaded; with three assets it uses index 1,
     * the second one.
     */
    public String getSecondImageUri() {

        String uri = null;
        if (mDownloadedAssets != null && mDownloadedAssets.size() > 1) {
            ImageAsset asset = mDownloadedAssets.get(1);
            uri = asset.getMidResUri();
        }
        return uri;
    }

    /**
     * Needs at least two downloaded assets; with fewer, get(1) throws.
     */
    public Integer getSecondMaxWidth(){

        ImageAsset asset = mDownloadedAssets.get(1);
        return asset.getMaxWidth();
    }

    public Integer getSecondMaxHeight(){

        ImageAsset asset = mDownloadedAssets.get(1);
        return asset.getMaxHeight();
    }

    // drops sets tagged with the Olympic keyword id
    public static ArrayList<CuratedSet> filterForOlympicSets(ArrayList<CuratedSet> originalList) {

        // Builds a new list, so the caller's list is left unchanged and the order of the kept sets
        // is preserved.
        ArrayList<CuratedSet> acceptableSets = new ArrayList<>();

        for (CuratedSet set : originalList) {
            if (!set.keywords.contains("6350526")) {

                acceptableSets.add(set);
            }
        }
        return acceptableSets;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.setId);
        dest.writeString(this.title);
        dest.writeString(this.heroImageUri);
        dest.writeString(this.description);
        dest.writeStringList(this.keywords);
        dest.writeStringList(this.assets);
        // Pairs with createTypedArrayList(ImageAsset.CREATOR) in the constructor, which rebuilds
        // each element as an ImageAsset.
        dest.writeTypedList(this.mDownloadedAssets);
        dest.writeString(mName);
        dest.writeString(mId);
    }

    public CuratedSet() {
    }

    protected CuratedSet(Parcel in) {
        super(in);
        this.setId = in.readString();
        this.title = in.readString();
        this.heroImageUri = in.readString();
        this.description = in.readString();
        this.keywords = in.createStringArrayList();
        this.assets = in.createStringArrayList();
        this.mDownloadedAssets = in.createTypedArrayList(ImageAsset.CREATOR);
        mName = in.readString();
        mId = in.readString();
    }

    public static final Parcelable.Creator<CuratedSet> CREATOR = new Parcelable.Creator<CuratedSet>() {
        @Override
        public CuratedSet createFromParcel(Parcel source) {
            return new CuratedSet(source);
        }

        @Override
        public CuratedSet[] newArray(int size) {
            return new CuratedSet[size];
        }
    };
}
