/*
 * Carries the suggested keywords returned for a text; the list is stored and returned as given.
 */
package com.cydedex.androidconnect.events;

import java.util.ArrayList;

public class SuggestedKeywordResponseEvent {
	private final ArrayList<String> mKeywords;

	public SuggestedKeywordResponseEvent(ArrayList<String> keywords) {
		mKeywords = keywords;
	}

	public ArrayList<String> getKeywords() {
		return mKeywords;
	}
}
