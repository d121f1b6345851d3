package com.cydedex.androidconnect.events;

/**
 * Event for image and video downloads
 *
 */
public class AssetDownloadRequestEvent extends ADownloadRequestEvent
{
	/**
	 * The constructor sets the requester, the values declared here and the inherited save-to-device
	 * flag. The other fields inherited from ADownloadRequestEvent stay null unless set directly.
	 */
	String mUri;
	String mFileName;
	String mFileExtension;

	public AssetDownloadRequestEvent(String uri, String fileName, String fileExt, Object requester, Boolean saveToDevice) {
		this.mRequester = requester;
		this.mUri = uri;
		this.mFileName = fileName;
		this.mFileExtension = fileExt;
        this.mSaveToDevice = saveToDevice;
	}

	public String getUri()
	{
		return mUri;
	}

	public String getFileName()
	{
		return mFileName;
	}

	public String getFileExtension()
	{
		return mFileExtension;
	}

    public Boolean getSaveToDevice()
    {
        return mSaveToDevice;
    }
}
