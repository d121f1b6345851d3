package com.cydedex.androidconnect.responses;

import java.util.ArrayList;
import java.util.Map;

/**
 * Each suggestion is a map from string to string.
 */
public class SearchSuggestionKeywordResponse {


    public ArrayList<Map<String, String>> completedKeywords = new ArrayList<Map<String, String>>();
    /**
     * DO NOT REMOVE. NEEDED BY GSON
     */

}
