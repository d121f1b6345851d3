/*
 * Pairs a media asset with its download history entry so both can be passed as one Parcelable.
 * writeParcelable stores each object's class name, so readParcelable recreates the concrete
 * subclass, and either field may be null. The two objects are written and read in the same order.
 */
package com.cydedex.androidconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadAssetItem implements Parcelable{

    public MediaAsset mediaAsset;

    public DownloadHistoryItem downloadHistoryItem;

    /**
     * Accepts an ImageAsset and stores it in the wider MediaAsset field.
     */
    public DownloadAssetItem(ImageAsset asset, DownloadHistoryItem item){

        mediaAsset = asset;
        downloadHistoryItem = item;
    }

    public MediaAsset  getMediaAsset(){
        return mediaAsset;
    }

    public DownloadHistoryItem getDownloadHistoryItem(){
        return downloadHistoryItem;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mediaAsset, flags);
        dest.writeParcelable(this.downloadHistoryItem, flags);
    }

    protected DownloadAssetItem(Parcel in) {
        // The class loader given here must be able to load the concrete class that was written for
        // the asset.
        this.mediaAsset = in.readParcelable(MediaAsset.class.getClassLoader());
        this.downloadHistoryItem = in.readParcelable(DownloadHistoryItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<DownloadAssetItem> CREATOR = new Parcelable.Creator<DownloadAssetItem>() {
        @Override
        public DownloadAssetItem createFromParcel(Parcel source) {
            return new DownloadAssetItem(source);
        }

        @Override
        public DownloadAssetItem[] newArray(int size) {
            return new DownloadAssetItem[size];
        }
    };
}
