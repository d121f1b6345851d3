/*
 * Asks for the hero image of a board, passing the board and the id of its last updated asset.
 */
package com.cydedex.androidconnect.events;

import com.cydedex.androidconnect.model.Board;

public class BoardHeroAssetRequestEvent
{
    public Board board;
    public String lastUpdatedAssetId;
    public BoardHeroAssetRequestEvent(Board b, String lastUpdateAssetId){
        this.board = b;
        this.lastUpdatedAssetId = lastUpdateAssetId;
    }
}
