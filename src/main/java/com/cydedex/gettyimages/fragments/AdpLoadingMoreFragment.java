/*
 * Builds a loading view in code with no layout resource: a frame holding a single indeterminate
 * progress spinner.
 */
package com.cydedex.gettyimages.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Placeholder page of the asset pager, shown while the metadata of its asset loads.
 */
public class AdpLoadingMoreFragment extends Fragment {

    public AdpLoadingMoreFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        ProgressBar progressBar = new ProgressBar(inflater.getContext());
        progressBar.setIndeterminate(true);
        // The gravity in these layout params centres the spinner in the frame. WRAP_CONTENT keeps
        // it at its own size instead of stretching it to the page.
        root.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }
}
