package com.cydedex.androidconnect.events;

/**
 * Board Update. Updates board name or description.
 *
 */
public class BoardUpdateRequestEvent extends ARequestEvent
{


    /**
     * The context in which this event was raised
     */
    public android.content.Context c;

    /**
     * The Board to which this event applies
     */
    public String mBoardId;

    /**
     * The new name for the board
     */
    public String mBoardName;

    /**
     * The new description for the board
     */
    public String mBoardDescription;

    /**
     * Request to update a boards name and description.
     * @param c The context from which this event originated
     * @param boardId The Board id to which this event applies
     * @param boardDesc The new board description
     * @param boardName The new board name
     * @param requester The creator of this request / context of the callers
     */
    public BoardUpdateRequestEvent(android.content.Context c, String boardId, String boardDesc, String boardName, Object requester){
        // Holds the Context until releaseContext is called.
        this.c = c;
        // The constructor takes the description before the name. Both are Strings, so swapped
        // arguments still compile.
        mBoardDescription = boardDesc;
        mBoardName = boardName;
        mBoardId = boardId;
        mRequester = requester;
    }


    /**
     * Releases the pointer to context.
     */
    public void releaseContext (){
        // Lets the Context be garbage-collected if this event outlives it. getContext returns null
        // afterwards.
        c = null;
    }

    public android.content.Context getContext(){
        return c;
    }
}
