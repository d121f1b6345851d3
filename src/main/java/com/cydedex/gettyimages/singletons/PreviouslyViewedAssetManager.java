/*
 * Wraps a database helper in a lazily created single instance that adds, removes and lists
 * previously viewed assets. The helper is built with the context passed to the first getInstance
 * call. Later contexts are ignored until releaseResources clears both statics, after which the
 * next call rebuilds them. Lists come back sorted.
 */
package com.cydedex.gettyimages.singletons;

import android.content.Context;

import com.cydedex.androidconnect.model.PreviouslyViewedAsset;
import com.cydedex.gettyimages.PreviouslyUserAssetDatabaseHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PreviouslyViewedAssetManager
{
    private PreviouslyViewedAssetManager() {

    }
    private static PreviouslyViewedAssetManager mInstance = null;
    private static PreviouslyUserAssetDatabaseHelper mHelper = null;

    public static PreviouslyViewedAssetManager getInstance(Context c) {
        if (mInstance == null) {
            mInstance = new PreviouslyViewedAssetManager();
            mHelper = new PreviouslyUserAssetDatabaseHelper(c);
        }

        return mInstance;
    }

    public void addPreviouslyViewedAsset(PreviouslyViewedAsset prev) {
        mHelper.addAsset(prev);
    }

    public void removePreviouslyViewedAsset(PreviouslyViewedAsset prev) {
        mHelper.removeAsset(prev);
    }

    /**
     * Null and empty lists return early; otherwise each asset is added through its own helper
     * call.
     */
    public void addPreviouslyViewedAssets(ArrayList<PreviouslyViewedAsset> prevs) {
        if (prevs==null)
        {
            return;
        }
        else if (prevs.isEmpty())
        {
            return;
        }

        for (PreviouslyViewedAsset pre : prevs) {
            mHelper.addAsset(pre);
        }
    }

    /**
     * Later use must go through getInstance, which builds a new helper; an instance kept from
     * before would find mHelper null.
     */
    public void releaseResources() {
        mInstance = null;
        mHelper = null;

    }

    public ArrayList<PreviouslyViewedAsset> getAllPreviouslyViewedAssets() {

        ArrayList<PreviouslyViewedAsset> assets = new ArrayList<>();

        // A null result from the helper leaves the empty list in place, so callers get an empty
        // list rather than null. The list is then sorted by the assets' natural order.
        if (mHelper.getAssets() != null) {
            assets = mHelper.getAssets();
        }

        Collections.sort(assets);
        return assets;
    }

    public ArrayList<PreviouslyViewedAsset> getSortedPreviouslyViewedAsset(Comparator<PreviouslyViewedAsset> compare) {

        ArrayList<PreviouslyViewedAsset> assets = new ArrayList<>();

        // Same as getAllPreviouslyViewedAssets, but ordered by the caller's comparator.
        if (mHelper.getAssets() != null) {
            assets = mHelper.getAssets();
        }

        Collections.sort(assets, compare);
        return assets;
    }
}
