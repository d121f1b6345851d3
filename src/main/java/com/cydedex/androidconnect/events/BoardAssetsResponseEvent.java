/*
 * Carries a board's assets together with its name, description and last-updated date, plus a
 * success flag. All values are set once in the constructor and read through getters.
 */
package com.cydedex.androidconnect.events;

import com.cydedex.androidconnect.model.BoardAsset;

import java.util.ArrayList;

/**
 * Response for the board information
 *
 */
public class BoardAssetsResponseEvent
{
    public boolean isSuccessful;
    private String mBoardName;
    private String mBoardDescription;
    private String mBoardLastUpdatedDate;
    private ArrayList<BoardAsset> mBoardAssets;

    public BoardAssetsResponseEvent(boolean success, final ArrayList<BoardAsset> assets,
                                    final String boardName, final String boardDesc,
                                    final String boardUpdatedDate)
    {
        mBoardAssets = assets;
        mBoardName = boardName;
        mBoardDescription = boardDesc;
        mBoardLastUpdatedDate = boardUpdatedDate;
        isSuccessful = success;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show in this event.
     */
    public ArrayList<BoardAsset> getBoardAssets()
    {
        return mBoardAssets;
    }

    public String getBoardName()
    {
        return mBoardName;
    }

    public String getBoardDescription()
    {
        // A null description is replaced by the text No Description. An empty string is returned
        // unchanged.
        return mBoardDescription == null
                ? "No Description"
                : mBoardDescription;
    }

    public String getBoardLastUpdatedDate()
    {
        return mBoardLastUpdatedDate;
    }
}
