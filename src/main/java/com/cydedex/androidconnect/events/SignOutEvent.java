/*
 * Signals a sign-out; it carries no data, only its type matters.
 */
package com.cydedex.androidconnect.events;

public class SignOutEvent {
	
	public SignOutEvent() {
	}
	
}
