/*
 * Carries the text for which keyword suggestions are requested.
 */
package com.cydedex.androidconnect.events;

public class SuggestedKeywordRequestEvent {

	private final String mText;

	public SuggestedKeywordRequestEvent(String text) {
		mText = text;
	}

	public String getText() {
		return mText;
	}
}
