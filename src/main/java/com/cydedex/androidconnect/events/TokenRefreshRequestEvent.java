package com.cydedex.androidconnect.events;

import android.content.Context;

////////////////////////////////////////////////////////////////////////////
///   Events for helping automatically refresh tokens
////////////////////////////////////////////////////////////////////////////

public class TokenRefreshRequestEvent extends ARequestEvent {
	/**
	 * Keeps the request that led to the refresh, so it travels with this event.
	 */
	public ARequestEvent originalRequest;
	public Context c;

	public TokenRefreshRequestEvent(Context c, ARequestEvent o, Object r) {
		originalRequest = o;
		this.c = c;
		mRequester = r;
	}

	/**
	 * Allow consumer to continue to modify state without holding onto a context.
	 */

	public void releaseContext() {
		c = null;
	}
	
	/**
	 * Returns null after releaseContext.
	 */
	public Context getContext() {
		return c;
	}
}
