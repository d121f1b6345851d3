/*
 * Returns the image assets similar to one asset id, with a result count, the request it answers
 * and the requester.
 */
package com.cydedex.androidconnect.events;

import com.cydedex.androidconnect.model.ImageAsset;

import java.util.ArrayList;

public class SimilarResponseEvent extends AResponseEvent {
	private final ArrayList<ImageAsset> mSimilarAssets;
	private final String mId;
	private final Integer mResultCount;

	public SimilarResponseEvent(ArrayList<ImageAsset> assets, String id,  Integer count, Object request, Object requester) {
		mSimilarAssets = assets;
		mId = id;
		mResultCount = count;
		mRequest = request;
		mRequester = requester;
	}

	public ArrayList<ImageAsset> getSimilarAssets() {
		return mSimilarAssets;
	}

	/**
	 * Collects each asset's id in list order; the asset list must be non-null or the loop throws.
	 */
	public ArrayList<String> getAssetIds() {
		ArrayList<String> ids = new ArrayList<String>();
		for (ImageAsset asset : mSimilarAssets) {
			ids.add(asset.getId());
		}
		return ids;
	}

	public String getId() {
		return mId;
	}

	/**
	 * Returned as given, so it may be null.
	 */
	public Integer getResultCount() {
		return mResultCount;
	}
}
