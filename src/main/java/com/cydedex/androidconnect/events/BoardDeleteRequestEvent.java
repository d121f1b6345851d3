package com.cydedex.androidconnect.events;

import android.content.Context;

/**
 * Deletes a board by owner
 *
 */
public class BoardDeleteRequestEvent extends ARequestEvent
{
    /**
     * The board ID to delete. Must be a board you own
     */
    public String mBoardId;

    /**
     * The context from which this event originated
     */
    public Context c;

    /**
     * Delete this board
     * @param context The context from which this event originated
     * @param boardID The ID of the board to be deleted. Must be a board you own.
     * @param requester The context from which this event originated.
     */
    public BoardDeleteRequestEvent(Context context, String boardID, Object requester)
    {
        // This holds a Context reference until releaseContext is called.
        c = context;
        mBoardId = boardID;
        mRequester = requester;
    }

    /**
     * Releases the pointer to context.
     */
    public void releaseContext (){
        // Dropping the reference lets the Context be garbage-collected if this event outlives it.
        // getContext returns null afterwards.
        c = null;
    }

    public Context getContext(){
        return c;
    }
}
