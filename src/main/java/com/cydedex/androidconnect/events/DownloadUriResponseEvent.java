package com.cydedex.androidconnect.events;

/**
 * Response carrying the resolved download uri with the asset id and file type from the request.
 */
public class DownloadUriResponseEvent extends AResponseEvent {

    private String mAssetId;
    private String mUri;
    private String mFileType;
    private Boolean mSaveToDevice;

    /** DownloadUriResponseEvent Constructor
     * @param uri the resulting uri
     * @param requester The requester
     * @param originalRequest The object that originally initiated the request for the download
     * @param saveToDevice Whether to save the downloaded file to the device
     */
    public DownloadUriResponseEvent(String uri, String assetId, String fileType,
                                     Object requester, Object originalRequest, Boolean saveToDevice) {
        // The originalRequest goes into mRequest so a receiver can match this response to the
        // request that asked for it.
        this.mUri = uri;
        this.mRequester = requester;
        this.mRequest = originalRequest;

        this.mAssetId = assetId;
        this.mFileType = fileType;
        this.mSaveToDevice = saveToDevice;
    }

    public String getUri() {
        return mUri;
    }
    public String getAssetId() {
        return mAssetId;
    }
    public String getFileType() {
        return mFileType;
    }
    /**
     * May be null, since the constructor takes a boxed Boolean and stores it unchecked.
     */
    public Boolean getSaveToDevice() {
        return mSaveToDevice;
    }
}
