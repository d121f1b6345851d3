/*
 * Returns the assets found for an artist together with the artist's name and the reference passed
 * as the first constructor argument.
 */
package com.cydedex.androidconnect.events;

import com.cydedex.androidconnect.model.MediaAsset;

import java.util.ArrayList;

public class MoreFromArtistResponseEvent {

    /**
     * Because of the wildcard type, callers can read elements as MediaAsset but cannot add
     * elements other than null through this reference.
     */
    private final ArrayList<? extends MediaAsset> mSimilarAssets;
    private Object mReference;
    private final String mName;


    public MoreFromArtistResponseEvent(Object ref, ArrayList<? extends MediaAsset> similarAssets, String name){
        mSimilarAssets = similarAssets;
        mName = name;

        mReference = ref;
    }

    public ArrayList<? extends MediaAsset> getAssetsFromSameArtist() {
        return mSimilarAssets;
    }

    /**
     * Returns the ref argument from the constructor.
     */
    public Object getRequester() {
        return mReference;
    }

    public String getName() {
        return mName;
    }
}
