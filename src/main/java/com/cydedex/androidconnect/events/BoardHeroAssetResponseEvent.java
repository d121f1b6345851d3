/*
 * Returns the hero ImageAsset found for a board, paired with that board so a handler can tell
 * which board it belongs to.
 */
package com.cydedex.androidconnect.events;

import com.cydedex.androidconnect.model.Board;
import com.cydedex.androidconnect.model.ImageAsset;

public class BoardHeroAssetResponseEvent
{
    public Board board;
    public ImageAsset heroAsset;
    public BoardHeroAssetResponseEvent(Board b, ImageAsset asset){
        this.board = b;
        heroAsset = asset;
    }
}
