/*
 * Answers an add-to-board request with the asset and board ids and a numeric code. It also carries
 * the request and requester inherited from AResponseEvent, so a handler can match it to its
 * caller.
 */
package com.cydedex.androidconnect.events;

/**
 * Response when asset added to board
 *
 */
public class AddAssetToBoardResponseEvent extends AResponseEvent
{
    public String assetid;
    public String boardid;
    public int mCode;

    /**
     * Arguments come asset id first and board id second, the reverse of the order used by
     * AddAssetToBoardRequestEvent's constructor.
     */
    public AddAssetToBoardResponseEvent(String assetID,
                                        String boardID,
                                        int code,
                                        Object request,
                                        Object requester)
    {
        mCode = code;
        mRequest = request;
        mRequester = requester;
        this.boardid = boardID;
        this.assetid = assetID;
    }
}
