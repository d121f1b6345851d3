/*
 * Requests the trending assets, recording only the object that asked.
 */
package com.cydedex.androidconnect.events;

public class TrendingAssetsRequestEvent extends ARequestEvent {


	public TrendingAssetsRequestEvent(Object requester) {
		mRequester = requester;
	}

}
