package com.cydedex.androidconnect.responses;

import com.cydedex.androidconnect.model.RetrievableExploreObject;

import java.util.ArrayList;

/**
 * Null when the JSON has no homeCardsData key.
 */
public class HomeCardsResponse {
    public ArrayList<RetrievableExploreObject> homeCardsData;

    /**
     * DO NOT REMOVE. NEEDED BY GSON
     */

}
