package com.cydedex.androidconnect.responses;

import com.cydedex.androidconnect.model.CuratedSet;

import java.util.ArrayList;

/**
 * Curated set list starts empty, so a response without the key still gives an empty list.
 */
public class CuratedSetResponse {

    public ArrayList<CuratedSet> curatedSets = new ArrayList<CuratedSet>();
    /**
     * DO NOT REMOVE. NEEDED BY GSON
     */
}
