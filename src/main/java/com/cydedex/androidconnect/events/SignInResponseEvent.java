package com.cydedex.androidconnect.events;

/**
 * Result of a sign-in attempt.
 * isSuccessful = true if successful
 */
public class SignInResponseEvent {
	public int mCode;
	public boolean isSuccessful = false;
	public String mMessage;
	
	/**
	 * Fields are public and can still be changed after construction.
	 */
	public SignInResponseEvent(boolean successful, int code, String message) {
		mCode = code;
		isSuccessful = successful;
		mMessage = message;		
	}
}
