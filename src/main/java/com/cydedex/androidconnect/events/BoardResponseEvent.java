/*
 * Returns a list of boards with a success flag, the requester and a separate count.
 */
package com.cydedex.androidconnect.events;

import com.cydedex.androidconnect.model.Board;

import java.util.ArrayList;

/**
 * Response to boards request has list of boards
 */

public class BoardResponseEvent
{
    public boolean isSuccessful;
    private ArrayList<Board> mBoards;
    public Object mRequester;

    /**
     * Set from the constructor argument rather than from the list, so it can differ from
     * getBoards().size().
     */
    public int boardCount;

    public BoardResponseEvent(boolean success, ArrayList<Board> boards, Object requester, int count) {
        isSuccessful = success;
        mBoards = boards;
        mRequester = requester;
        boardCount = count;
    }

    public ArrayList<Board> getBoards() {
        return mBoards;
    }

}
