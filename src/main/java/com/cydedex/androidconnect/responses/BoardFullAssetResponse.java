/*
 * Receives a list of full board assets and a result count from Gson; the list starts empty when
 * the JSON has no assets key.
 */
package com.cydedex.androidconnect.responses;

import com.cydedex.androidconnect.model.BoardFullAsset;

import java.util.ArrayList;

public class BoardFullAssetResponse {

    public ArrayList<BoardFullAsset> assets = new ArrayList<BoardFullAsset>();
    /**
     *     DO NOT REMOVE. NEEDED BY GSON
     */

    public Integer resultCount;
}
