/*
 * Holds shared public fields for download requests that callers set directly. There is no
 * constructor here, so each field starts null until assigned.
 */
package com.cydedex.androidconnect.events;

/**
 * Base Event for image and video downloads
 *
 */
public class ADownloadRequestEvent extends ARequestEvent
{
	public String mAssetId;
	public String mToken;
	public String mProductCode;
	public String mDownloadNotes;
	public String mHeight;
	public String mFileType;
	public Integer mProductId;
	public String mProductType;
	public Boolean mSaveToDevice;
}
