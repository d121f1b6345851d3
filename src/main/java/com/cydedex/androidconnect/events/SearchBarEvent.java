package com.cydedex.androidconnect.events;

/**
 * An Event to send the searchbar's search string for a given section
 */
public class SearchBarEvent {
    private String mSearchString;

    /**
     * Stored as given, so the string may be null or empty.
     */
    public SearchBarEvent(String searchString) {
        mSearchString = searchString;
    }

    public String getSearchString() {
        return mSearchString;
    }
}
