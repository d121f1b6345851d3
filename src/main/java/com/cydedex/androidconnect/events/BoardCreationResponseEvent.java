package com.cydedex.androidconnect.events;

/**
 * Response from API for creating a board
 *
 */
public class BoardCreationResponseEvent
{
    /**
     * Id of the board created
     */
    public String boardId;

    /**
     * Response status code
     */
    public int code;

    /**
     * Status code comes first, then id, the reverse of BoardDeleteResponseEvent.
     */
    public BoardCreationResponseEvent(int c, String id)
    {
        code = c;
        boardId = id;
    }
}
