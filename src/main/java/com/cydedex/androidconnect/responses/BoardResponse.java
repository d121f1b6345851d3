package com.cydedex.androidconnect.responses;

import com.cydedex.androidconnect.model.Board;

import java.util.ArrayList;

/**
 * When keys are absent, boardCount stays 0 and boards stays null.
 */
public class BoardResponse {
    public int boardCount;
    public ArrayList<Board> boards;

    /**
     * DO NOT REMOVE. NEEDED BY GSON
     */

}
