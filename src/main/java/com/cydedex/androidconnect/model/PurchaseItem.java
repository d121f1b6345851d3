/*
 * Describes one purchase decoded from JSON and carried as a Parcel on top of the superclass's
 * fields. getFormattedDatePurchased turns the stored timestamp text into a short readable date.
 * The Parcel constructor reads the six strings back in the order writeToParcel wrote them, after
 * the superclass has read its own.
 */
package com.cydedex.androidconnect.model;

import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PurchaseItem extends AAsset {

    public String getDatePurchased() {
        return mDatePurchased;
    }

    /**
     * Parses the purchase date as year-month-day, 'T' and time in the device's first configured
     * locale, then reformats it as abbreviated month, day and year in the default locale. Text
     * that does not start with that pattern prints the stack trace and returns null. Trailing text
     * after the seconds is ignored, since parse(String) need not consume the whole string.
     */
    public String getFormattedDatePurchased(Context c){

        //Get the current locale
        Locale currentLocale;
        // API 24 and later return a locale list; earlier versions offer only the single locale
        // field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            currentLocale = c.getResources().getConfiguration().getLocales().get(0);
        } else {
            currentLocale = c.getResources().getConfiguration().locale;
        }

        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", currentLocale);
        String formattedDate = null;

        // Format the output for readability
        try {
            Date start = iso.parse(this.getDatePurchased());
            SimpleDateFormat readableFormat = new SimpleDateFormat("MMM dd, yyyy");
            formattedDate = readableFormat.format(start);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formattedDate;
    }

    public String getAssetId() {
        return mAssetId;
    }

    public String getAssetType() {
        return mAssetType;
    }

    public String getLicenseModel() {
        return mLicenseModel;
    }

    public String getOrderId() {
        return mOrderId;
    }

    /**
     * Supplies the superclass's thumbnail uri from this item's own JSON field.
     */
    @Override
    public String getThumbUri() {
        return mThumbUri;
    }

    /** Objects **/
    @SerializedName("date_purchased") private String mDatePurchased;
    @SerializedName("asset_id") private String mAssetId;
    @SerializedName("asset_type") private String mAssetType;
    @SerializedName("license_model") private String mLicenseModel;
    @SerializedName("order_id") private String mOrderId;
    @SerializedName("thumb_uri") private String mThumbUri;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data goes first so that super(in) in the Parcel constructor reads it from the
        // start.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mDatePurchased);
        dest.writeString(this.mAssetId);
        dest.writeString(this.mAssetType);
        dest.writeString(this.mLicenseModel);
        dest.writeString(this.mOrderId);
        dest.writeString(this.mThumbUri);
    }

    public PurchaseItem() {
    }

    /**
     * Must read the fields in exactly the order writeToParcel wrote them.
     */
    protected PurchaseItem(Parcel in) {
        super(in);
        this.mDatePurchased = in.readString();
        this.mAssetId = in.readString();
        this.mAssetType = in.readString();
        this.mLicenseModel = in.readString();
        this.mOrderId = in.readString();
        this.mThumbUri = in.readString();
    }

    public static final Parcelable.Creator<PurchaseItem> CREATOR = new Parcelable.Creator<PurchaseItem>() {
        @Override
        public PurchaseItem createFromParcel(Parcel source) {
            return new PurchaseItem(source);
        }

        @Override
        public PurchaseItem[] newArray(int size) {
            return new PurchaseItem[size];
        }
    };
}
