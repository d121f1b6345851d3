/*
 * Reports an expired token for a requester, with an optional flag named forcelogin.
 */
package com.cydedex.androidconnect.events;

public class TokenExpiredEvent extends ARequestEvent {
	public boolean forcelogin = false;
	public TokenExpiredEvent(Object req) {
		mRequester = req;
	}


	public TokenExpiredEvent(Object req, boolean forcelogin) {
		this.forcelogin=forcelogin;
		mRequester = req;
	}
}
