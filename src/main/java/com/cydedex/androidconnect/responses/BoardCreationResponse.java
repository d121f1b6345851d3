package com.cydedex.androidconnect.responses;

/**
 * Only the id of the created board is read from the response.
 */
public class BoardCreationResponse {
    public String id;
    
    /**
    * DO NOT REMOVE. NEEDED BY GSON
    */

}
