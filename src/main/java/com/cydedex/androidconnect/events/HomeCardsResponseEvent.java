/*
 * Answers a home-cards request with a list of explore objects and a success flag. It also stores
 * the original request and the requester in fields inherited from AResponseEvent, so a listener
 * can match the reply to its caller.
 */
package com.cydedex.androidconnect.events;

import android.support.annotation.NonNull;

import com.cydedex.androidconnect.model.RetrievableExploreObject;

import java.util.ArrayList;

public class HomeCardsResponseEvent extends AResponseEvent {

    /**
     * The initial false is always overwritten by the constructor's success argument.
     */
    boolean mSuccessful = false;

    ArrayList<RetrievableExploreObject> mRetrievableExploreObjectList;

    /**
     * HomeCardsResponseEvent Constructor
     *
     * @param retrievableExploreObjectList a list of explore objects
     * @param success whether the request was successful
     */
    public HomeCardsResponseEvent(@NonNull ArrayList<RetrievableExploreObject> retrievableExploreObjectList, boolean success, Object request, Object requester) {
        // @NonNull is an annotation for tools only; nothing here rejects a null list at runtime.
        mRetrievableExploreObjectList = retrievableExploreObjectList;
        mSuccessful = success;
        mRequest = request;
        mRequester = requester;
    }

    public boolean isSuccessful() { return mSuccessful; }

    public ArrayList<RetrievableExploreObject> getRetrievableExploreObjectList() {
        return mRetrievableExploreObjectList;
    }
}
