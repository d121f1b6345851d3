/*
 * Describes one pass of a batched image fetch: the asset ids, the ImageAsset results, a success
 * flag, the current and total loop counts, and the requester. getAssetsIdsString turns the id list
 * into one comma-separated string.
 */
package com.cydedex.androidconnect.events;

import android.support.annotation.Nullable;

import com.cydedex.androidconnect.model.ImageAsset;

import java.util.ArrayList;

public class BatchedImageRequestEvent extends ARequestEvent
{
    public int mTotalLoopCount;
    public int mCurrentLoop;
    public boolean mSuccessful = false;
    public ArrayList<String> assetId;
    public ArrayList<ImageAsset> mImageAssets;


    /**
     * c is the total loop count. assets may be null, for example when a pass produced no images.
     */
    public BatchedImageRequestEvent(@Nullable final ArrayList<ImageAsset> assets, final ArrayList<String> assetIds, final boolean success, final int currentLoop, final int c, final Object req) {
        mCurrentLoop = currentLoop;
        mSuccessful = success;
        mTotalLoopCount = c;
        assetId = assetIds;
        mRequester = req;
        mImageAssets = assets;
    }

    /**
     * Joins the ids with a comma between each pair and none after the last. For example, [a, b, c]
     * gives a,b,c and an empty list gives the empty string. A null list or a null element throws
     * NullPointerException.
     */
    public String getAssetsIdsString(){
        String rt = "";
        for(int i = 0; i < assetId.size(); i++){
            final String id = assetId.get(i);
            rt = rt.concat(id);
            if(i == assetId.size() - 1){
                //donothing last one
            }
            else {
                rt = rt.concat(",");
            }
        }


        return rt;
    }


}
