/*
 * Generic base for fragments that show one media asset of type T. It holds the asset, the search
 * text and an overlay flag for subclasses, and defines two bundle key constants.
 */
package com.cydedex.gettyimages.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cydedex.androidconnect.libraryutility;
import com.cydedex.androidconnect.model.MediaAsset;

public abstract class ADisplayMediaFragment<T extends MediaAsset> extends Fragment {
    public final static  String sAsset = "Asset";
    public final static String sSearchPhrase = "Search";
    protected T mAsset;
    protected String mSearch;
    /**
     * Starts as false, and nothing in this class changes it, so subclasses own its value.
     */
    protected boolean overlayDisplaying = false;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        libraryutility.doSomething();
    }

    public interface IsolatedFragmentCallback {
        void backpressed();
    }
}
