/*
 * Packs the parameters of an image download into fields inherited from ADownloadRequestEvent and
 * exposes each through a getter. These are the asset, file type, height, product id, type and
 * code, download notes, token, requester and the save-to-device flag.
 */
package com.cydedex.androidconnect.events;

public class DownloadImageRequestEvent extends ADownloadRequestEvent {

    /**
     * Stores every argument as passed, with no checks or defaults, so a null argument comes back
     * as null from its getter.
     */
    public DownloadImageRequestEvent(String assetId, String fileType, String height, Integer productId, String productType,
                                     String productCode, String downloadNotes, String token, Object requester, Boolean saveToDevice) {
        mFileType = fileType;
        mHeight = height;
        mToken = token;
        mAssetId = assetId;

        mRequester = requester;

        mProductId = productId;
        mProductType = productType;
        mProductCode = productCode;
        mDownloadNotes = downloadNotes;

        mSaveToDevice = saveToDevice;
    }

    public String getHeight() {
        return mHeight;
    }

    /**
     * Returns the token unchanged, with no prefix added.
     */
    public String getToken() {
        return mToken;
    }

    public String getAssetId() {
        return mAssetId;
    }

    public Integer getProductId() {
        return mProductId;
    }

    public String getProductType() {
        return mProductType;
    }

    public String getFileType() {
        return mFileType;
    }

    public String getDownloadNotes() {
        return mDownloadNotes;
    }

    public String getProductCode() {
        return mProductCode;
    }

    /**
     * Boxed Boolean, so this returns null when the caller passed null.
     */
    public Boolean getSaveToDevice() {
        return mSaveToDevice;
    }

}
