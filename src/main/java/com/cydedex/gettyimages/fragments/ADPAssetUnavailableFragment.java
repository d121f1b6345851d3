/*
 * Placeholder fragment that only inflates the asset-unavailable layout. It passes false for
 * attachToRoot because the fragment manager adds the returned view to the container itself.
 */
package com.cydedex.gettyimages.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydedex.gettyimages.R;

public class ADPAssetUnavailableFragment extends Fragment {

    public ADPAssetUnavailableFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_adpasset_unavailable, container, false);
        return view;
    }

}
