/*
 * Reports a failed token refresh along with the original request and its requester.
 */
package com.cydedex.androidconnect.events;

public class TokenRefreshFailedResponseEvent extends AResponseEvent{

	public TokenRefreshFailedResponseEvent(Object requester, Object originalRequest) {
		mRequest = originalRequest;
		mRequester = requester;
	}
}
