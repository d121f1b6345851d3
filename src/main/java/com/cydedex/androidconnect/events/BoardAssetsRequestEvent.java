package com.cydedex.androidconnect.events;

/**
 * Retrieves board assets.
 *
 */
public class BoardAssetsRequestEvent extends ARequestEvent
{

    /**
     * Only the board id and the requester are carried. No paging values are included.
     */
    public String mBoardId;

    /**
     * Returns assets in a board you own.
     *
     * @param boardId The board id to retrieve.
     * @param requester The context from which the event was called
     */
    public BoardAssetsRequestEvent(String boardId, Object requester)
    {
        mBoardId = boardId;
        mRequester = requester;
    }
}
