/*
 * Carries the parameters of a video download: asset id, file type, size, token, the requester and
 * the save-to-device flag. They are stored as given and read back through getters.
 */
package com.cydedex.androidconnect.events;

public class DownloadVideoRequestEvent extends ADownloadRequestEvent {
    /**
     * These private fields hide the same-named fields inherited from ADownloadRequestEvent. The
     * constructor and getters here use these, not the inherited ones.
     */
    private String mAssetId;
    private String mFileType;
    private String mSize;
    private String mToken;

    public DownloadVideoRequestEvent(String assetId, String fileType, String size, String token, Object requester, Boolean saveToDevice) {
        mAssetId = assetId;
        mFileType = fileType;
        mSize = size;
        mToken = token;

        mRequester = requester;
        mSaveToDevice = saveToDevice;
    }

    public String getSize() {
        return mSize;
    }

    public String getToken() {
        return mToken;
    }

    public String getAssetId() {
        return mAssetId;
    }
    public String getFileType() {
        return mFileType;
    }

    public Boolean getSaveToDevice() {
        return mSaveToDevice;
    }

}
