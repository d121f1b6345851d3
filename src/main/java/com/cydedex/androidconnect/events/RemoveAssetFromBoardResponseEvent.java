/*
 * Reports the result of removing an asset from a board, with both ids and a success flag in public
 * fields.
 */
package com.cydedex.androidconnect.events;

public class RemoveAssetFromBoardResponseEvent {
    public String assetid;
    public String boardid;

    public boolean isSuccessful;

    /**
     * The ass argument is the asset id and is stored in assetid.
     */
    public RemoveAssetFromBoardResponseEvent(String ass, String boardid, boolean isSuccessful) {
        this.isSuccessful = isSuccessful;
        this.boardid = boardid;
        this.assetid = ass;
    }

}
