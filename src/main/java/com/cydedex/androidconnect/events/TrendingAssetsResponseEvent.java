/*
 * Returns the list of trending assets with the request it answers and its requester; the list is a
 * public mutable field.
 */
package com.cydedex.androidconnect.events;

import com.cydedex.androidconnect.model.TrendingAsset;

import java.util.ArrayList;

public class TrendingAssetsResponseEvent extends AResponseEvent {

	public ArrayList<TrendingAsset> trendingAssets;

	public TrendingAssetsResponseEvent( ArrayList<TrendingAsset> trendingAssets, Object request, Object requester) {
		this.trendingAssets = trendingAssets;
		mRequest = request;
		mRequester = requester;
	}

}
