package com.cydedex.androidconnect.events;

/**
 * Adds an asset to a board.
 *
 */
public class AddAssetToBoardRequestEvent extends ARequestEvent
{
    /**
     * Board Id to which the asset will be added.
     */
    public String mBoardId;

    /**
     * The Asset Id to be added.
     */
    public String mAssetId;

    /**
     * Adds an asset to a board
     * @param boardID The Board Id to which the asset will be added.
     * @param assetID The Asset Id to be added.
     * @param requester The context from which the event was raised.
     */
    public AddAssetToBoardRequestEvent(String boardID, String assetID, Object requester)
    {
        // Board id comes before asset id. Both are Strings, so swapped arguments still compile.
        mBoardId = boardID;
        mAssetId = assetID;
        mRequester = requester;
    }

}
