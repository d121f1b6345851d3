package com.cydedex.androidconnect.events;

/**
 * Response to request to delete board
 *
 */
public class BoardDeleteResponseEvent
{
    /**
     * Package-private with no getter.
     */
    int code;
    public String boardid;

    public BoardDeleteResponseEvent(String id, int c){
        code = c;
        boardid = id;
    }
}
