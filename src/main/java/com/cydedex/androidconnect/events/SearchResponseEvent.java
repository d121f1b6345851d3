/*
 * Holds one page of typed media-asset search results with their total count, search type, asset
 * type, order and the object that asked for them. The getters turn a null result list and a null
 * count into empty values.
 */
package com.cydedex.androidconnect.events;

import com.cydedex.androidconnect.model.MediaAsset;

import java.util.ArrayList;

public class SearchResponseEvent<T extends MediaAsset> {
	private final ArrayList<T> mSearchResults;
	private final String mSearchType;
	private final Integer mResultCount;
	private final String mAssetType;
	private final String mSearchOrder;

	public SearchResponseEvent(ArrayList<T> searchResults, Integer count, String searchType, String assetType, String searchOrder, Object requester) {
		mSearchResults = searchResults;
		mSearchType = searchType;
		mResultCount = count;
		mAssetType = assetType;
		this.requester = requester;
		mSearchOrder = searchOrder;
	}

	public ArrayList<T> getSearchResults() {
		// A null list yields a new empty list on each call, so items added to that list are not
		// kept.
		return (mSearchResults == null) ? new ArrayList<T>() : mSearchResults;
	}

	public ArrayList<String> getAssetIds() {
		if (mSearchResults == null ) {
			return new ArrayList<String>();
		} else {
			ArrayList<String> ids = new ArrayList<String>();
			for (T resp : mSearchResults) {
				ids.add(resp.getId());
			}
			return ids;
		}
	}

	public String getSearchType() {
		return mSearchType;
	}

	public Integer getResultCount() {
		// A null count is reported as 0.
		return (mResultCount == null) ? 0 : mResultCount;
	}

	public String getAssetType() {
		return mAssetType;
	}

	public String getSearchOrder() {
		return mSearchOrder;
	}

	public Object requester;
}
