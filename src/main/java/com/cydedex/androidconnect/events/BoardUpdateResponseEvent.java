package com.cydedex.androidconnect.events;

/**
 * Response from server board is updated
 *
 */
public class BoardUpdateResponseEvent
{

    /**
     * The id of the board updated
     */
    public String boardid;

    /**
     * Response status code
     */
    public int code;

    /**
     * Id comes first, then code, the same order as BoardDeleteResponseEvent.
     */
    public BoardUpdateResponseEvent(String id, int c){
        code = c;
        boardid = id;
    }
}
