package com.cydedex.androidconnect.events;

import android.content.Context;

public class RemoveAssetFromBoardRequestEvent extends ARequestEvent {
    public String boardId;
    public String assetId;
    /**
     * A strong reference, unlike the weak one in OlympicEventQueryRequestEvent, so it keeps the
     * Context alive until released.
     */
    public Context c;

    /**
     * RemoveAssetFromBoardRequestEvent Constructor
     *
     * @param c          the context
     * @param boardId    the id of the board
     * @param assetId    the id of the asset
     * @param requester  a tag to identify the requesting Object while responding to them
     */
    public RemoveAssetFromBoardRequestEvent(Context c, String boardId, String assetId, Object requester ) {
        this.boardId = boardId;
        this.assetId = assetId;
        this.c = c;
        mRequester = requester;
    }

    public Context getContext() { return c; }
    /**
     * After this, getContext() returns null.
     */
    public void releaseContext() { c = null; }
}
