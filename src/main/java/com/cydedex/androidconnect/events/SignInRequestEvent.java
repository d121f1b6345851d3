/*
 * Carries a user name, password and Android Context for a sign-in request.
 */
package com.cydedex.androidconnect.events;

import android.content.Context;

public class SignInRequestEvent {
	private Context mContext;

	private String mUserName;
	private String mPassword;
	
	public SignInRequestEvent(Context c, String userName, String password) {
		mContext = c;
		mUserName = userName;
		mPassword = password;
	}

	public Context getContext() {
		return mContext;
	}
	
	/**
	 * Drops the Context reference, so getContext returns null afterwards.
	 */
	public void releaseContext() {
		mContext = null;
	}
	
	public String getUserName() {
		return mUserName;
	}

	public String getPassword() {
		return mPassword;
	}
	
}
