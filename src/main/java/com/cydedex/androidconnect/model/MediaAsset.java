/*
 * Holds the shared metadata of a media asset, read from JSON through the Gson field names and
 * passed between Android components as a Parcel. The lookup methods scan the decoded lists for the
 * first entry matching a site name, license type or keyword id. They return null or false when
 * nothing matches. The contributor name and the maximum dimensions are read lazily from the
 * decoded maps and cached in transient fields; neither Gson nor the Parcel carries these fields,
 * so the values are recomputed after each decode. Subclasses supply the native file type and must
 * keep their Parcel write and read order in step with this class.
 */
package com.cydedex.androidconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public abstract class MediaAsset extends AAsset implements Parcelable{

    /** General Info **/
    @SerializedName("artist") protected String mArtist;
    @SerializedName("asset_family") protected String mAssetFamily;
    @SerializedName("caption") protected String mCaption;
    @SerializedName("date_created") protected String mDateCreated;
    @SerializedName("collection_name") protected String mCollectionName;
    @SerializedName("editorial_segments") protected ArrayList<String> mEditorialSegments;
    @SerializedName("keywords") protected ArrayList<Keyword> mKeywords;
    @SerializedName("title") protected String mTitle;
    @SerializedName("max_dimensions") protected HashMap<String, Integer> mMaxDimensions;
    @SerializedName("contributor") protected HashMap<String,String> mContributor;
    @SerializedName("product_types") protected ArrayList<String> mProductTypes;
    @SerializedName("allowed_use") protected AllowedUse mAllowedUse;
    @SerializedName("istock_licenses") protected ArrayList<AssetLicense> mAssetLicenses;
    @SerializedName("referral_destinations") protected ArrayList<ReferralDestination> mReferralDestinations;

    /**
     * Cache for getMemberName, filled once a name has been resolved from the contributor map or
     * the artist.
     */
    protected transient String mMemberName;
    /**
     * Caches for getMaxWidth and getMaxHeight; 0 is cached when the map lacks the key.
     */
    protected transient Integer mMaxWidth;
    protected transient Integer mMaxHeight;

    /** Getters **/

    public String getTitle(){
        return mTitle;
    }

    public AllowedUse getAllowedUse(){
        return mAllowedUse;
    }

    public ArrayList<String> getEditorialSegments(){
        return mEditorialSegments;
    }

    public String getArtist() {
        return mArtist;
    }

    public String getAssetFamily() {
        return mAssetFamily;
    }

    public String getCaption() {
        return mCaption;
    }

    public String getCollectionName() {
        return mCollectionName;
    }

    public String getDateCreated() {
        return mDateCreated;
    }

    public ArrayList<Keyword> getKeywords() {
        return mKeywords;
    }

    public ArrayList<String> getProductTypes() {
        return mProductTypes;
    }

    public ArrayList<AssetLicense> getAssetLicenses() {
        return mAssetLicenses;
    }

    /**
     * Returns the uri of the first referral destination whose site name matches a fixed value. A
     * null list or no match returns null, and the break stops the scan at the first match.
     */
    public String getShareUrliStock(){

        String shareUrl = null;

        if(mReferralDestinations != null){
            Iterator<ReferralDestination> iterator = mReferralDestinations.iterator();

            ReferralDestination currentObject;

            while (iterator.hasNext()){

                currentObject = iterator.next();

                if (currentObject.siteName.equals("istockphoto")){
                    shareUrl = currentObject.uri;
                    break;
                }
            }
        }

        return shareUrl;

    }

    /**
     * Same scan as getShareUrliStock with a different site name; returns null when no destination
     * matches.
     */
    public String getShareUrlGetty(){

        String shareUrl = null;

        if(mReferralDestinations != null){
            Iterator<ReferralDestination> iterator = mReferralDestinations.iterator();

            ReferralDestination currentObject;

            while (iterator.hasNext()){

                currentObject = iterator.next();

                if (currentObject.siteName.equals("gettyimages")){
                    shareUrl = currentObject.uri;
                    break;
                }
            }
        }

        return shareUrl;

    }

    /**
     * Returns the first license whose type equals licenseType and skips entries with a null type.
     * A null or empty list returns null at once, and a null licenseType never matches because
     * equals(null) is false.
     */
    public AssetLicense getAssetLicenseWithType(String licenseType){

        AssetLicense assetLicense = null;

        if(mAssetLicenses == null || mAssetLicenses.isEmpty()){
            return assetLicense;
        }else{
            Iterator<AssetLicense> iterator = mAssetLicenses.iterator();

            AssetLicense currentObject;

            while (iterator.hasNext()){

                currentObject = iterator.next();

                // The null check comes first so that an entry without a type is skipped rather
                // than dereferenced.
                if (currentObject.getLicenseType() != null && currentObject.getLicenseType().equals(licenseType)){
                    assetLicense = currentObject;
                    break;
                }

            }
        }

        return assetLicense;

    }

    public abstract String getNativeFileType();

    /**
     * Resolves the display name from the cached value, then the contributor map's "member_name"
     * entry, then the artist. Without a contributor map, the artist is returned as is, possibly
     * null, and nothing is cached. With a map but no name and no artist, it returns "", and the
     * cache stays null, so the lookup repeats on the next call.
     */
    public String getMemberName(){

        if (mMemberName != null){
            return mMemberName;
        }else{

            if (mContributor == null){
                return this.mArtist;
            }else{
                this.mMemberName = this.mContributor.get("member_name");
                if (this.mMemberName == null){
                    this.mMemberName = this.mArtist;
                }
            }

            return this.mMemberName != null? this.mMemberName : "";

        }

    }

    /**
     * Reads "width" from the dimensions map once and caches it; a missing key caches 0, so
     * {"height": 800} gives a width of 0. A null map returns 0 without caching, so a map that is
     * set later is still picked up.
     */
    public Integer getMaxWidth(){

        if (mMaxWidth != null){
            return this.mMaxWidth;
        }else{

            if(mMaxDimensions == null){
                return 0;
            }else{
                this.mMaxWidth = mMaxDimensions.get("width");

                if(this.mMaxWidth == null){
                    this.mMaxWidth = 0;
                }
            }

            return this.mMaxWidth != null? this.mMaxWidth : 0;
        }
    }

    /**
     * Same as getMaxWidth, for the "height" key.
     */
    public Integer getMaxHeight(){

        if (mMaxHeight != null){
            return this.mMaxHeight;
        }else{

            if(mMaxDimensions == null){
                return 0;
            }else{
                this.mMaxHeight = mMaxDimensions.get("height");

                if(this.mMaxHeight == null){
                    this.mMaxHeight = 0;
                }
            }

            return this.mMaxHeight != null? this.mMaxHeight : 0;
        }
    }

    /**
     * True as soon as any keyword carries the fixed id below; false for a null list or a list with
     * no match.
     */
    public boolean is360Content(){

        ArrayList<Keyword> keywords = getKeywords();

        if (keywords != null){

            Iterator<Keyword> iterator = keywords.iterator();

            Keyword obj;

            while(iterator.hasNext()){

                obj = iterator.next();

                if (obj.getKeywordId().equals("7111544")){
                    return true;
                }

            }
        }

        return false;
    }

    public MediaAsset() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields are written first, and the Parcel constructor reads them back with
        // super(in) at the same point; every later field must be read in exactly this order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mArtist);
        dest.writeString(this.mAssetFamily);
        dest.writeString(this.mCaption);
        dest.writeString(this.mDateCreated);
        dest.writeString(this.mCollectionName);
        dest.writeStringList(this.mEditorialSegments);
        dest.writeTypedList(this.mKeywords);
        dest.writeString(this.mTitle);
        // Both maps travel as Serializable and come back through casts in the Parcel constructor.
        dest.writeSerializable(this.mMaxDimensions);
        dest.writeSerializable(this.mContributor);
        dest.writeStringList(this.mProductTypes);
        dest.writeParcelable(this.mAllowedUse, flags);
        dest.writeTypedList(this.mAssetLicenses);
        dest.writeTypedList(this.mReferralDestinations);
    }

    /**
     * Rebuilds an asset in the exact order writeToParcel used; the transient caches start null and
     * refill on first use.
     */
    @SuppressWarnings("unchecked")
    protected MediaAsset(Parcel in) {
        super(in);
        this.mArtist = in.readString();
        this.mAssetFamily = in.readString();
        this.mCaption = in.readString();
        this.mDateCreated = in.readString();
        this.mCollectionName = in.readString();
        this.mEditorialSegments = in.createStringArrayList();
        this.mKeywords = in.createTypedArrayList(Keyword.CREATOR);
        this.mTitle = in.readString();
        // The unchecked casts rely on writeToParcel having written HashMaps at these two
        // positions.
        this.mMaxDimensions = (HashMap<String, Integer>)in.readSerializable();
        this.mContributor = (HashMap<String, String>) in.readSerializable();
        this.mProductTypes = in.createStringArrayList();
        this.mAllowedUse = in.readParcelable(AllowedUse.class.getClassLoader());
        this.mAssetLicenses = in.createTypedArrayList(AssetLicense.CREATOR);
        this.mReferralDestinations = in.createTypedArrayList(ReferralDestination.CREATOR);
    }
}
