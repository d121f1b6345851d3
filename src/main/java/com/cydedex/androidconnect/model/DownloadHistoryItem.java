/*
 * Models one download history entry with a date, product type and thumbnail URI from JSON, and
 * turns the raw date into a display string. The date is parsed with the device's primary locale
 * and then reformatted. Parcel data is the AAsset data followed by the three fields in a fixed
 * order.
 */
package com.cydedex.androidconnect.model;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DownloadHistoryItem extends AAsset {

    @SerializedName("date_downloaded")
    private  String mDateDownloaded;

    @SerializedName("product_type")
    private  String mProductType;

    @SerializedName("thumb_uri")
    private  String mThumbUri;

    public String getDateDownloaded() {
        return mDateDownloaded;
    }

    public String getFormattedDateDownloaded(Context context) {

        Locale myLocale;

        // getLocales exists only from API 24 (N); older releases read the deprecated locale field
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            myLocale = context.getResources().getConfiguration().getLocales().get(0);
        } else {

            myLocale = context.getResources().getConfiguration().locale;
        }

        String returnValue;

        // 'T' and 'Z' are quoted, so they are matched as literal letters and no time zone offset
        // is read from the text.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.s'Z'", myLocale);

        Date date;

        try {

            date = formatter.parse(mDateDownloaded);
            // This formatter uses the default locale rather than myLocale, so the abbreviated
            // month name follows the JVM default, then a two-digit day and a four-digit year.
            SimpleDateFormat newFormat = new SimpleDateFormat("MMM dd, yyyy");
            String convertedDateString = newFormat.format(date);
            returnValue = convertedDateString;

        } catch (ParseException e) {

            // A string that does not match the pattern gives null instead of an exception, so
            // callers must handle null.
            returnValue = null;
            e.printStackTrace();
        }

        return returnValue;
    }

    public String getProductType() {
        return mProductType;
    }

    public Uri getThumbImage(){
        return Uri.parse(mThumbUri);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mDateDownloaded);
        dest.writeString(this.mProductType);
        dest.writeString(this.mThumbUri);
    }

    public DownloadHistoryItem() {
    }

    protected DownloadHistoryItem(Parcel in) {
        super(in);
        this.mDateDownloaded = in.readString();
        this.mProductType = in.readString();
        this.mThumbUri = in.readString();
    }

    public static final Parcelable.Creator<DownloadHistoryItem> CREATOR = new Parcelable.Creator<DownloadHistoryItem>() {
        @Override
        public DownloadHistoryItem createFromParcel(Parcel source) {
            return new DownloadHistoryItem(source);
        }

        @Override
        public DownloadHistoryItem[] newArray(int size) {
            return new DownloadHistoryItem[size];
        }
    };
}
