/*
 * Turns a list of image asset ids into a two-column staggered gallery. newInstance stores the ids
 * in the arguments. onCreate registers on EventBus and then takes one of three paths: it restores
 * assets from saved state, posts one metadata request for the ids, or calls the host's noAssets
 * when the list is null or empty. A response whose id list equals mAssetids supplies the assets
 * and triggers renderAssetsOnScreen. Tapping a cell opens AdpActivity with every id and the tapped
 * position. Registration in onCreate pairs with unregistration in onDestroy.
 */
package com.cydedex.gettyimages.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydedex.androidconnect.events.MetadataImageResponseEvent;
import com.cydedex.androidconnect.events.MetadataRequestEvent;
import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.androidconnect.utilities.Logger;
import com.cydedex.gettyimages.R;
import com.cydedex.gettyimages.SingleSetSpacingDecoration;
import com.cydedex.gettyimages.activities.AdpActivity;
import com.cydedex.gettyimages.adapters.GalleryRecyclerAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Fragment that displays a list of images for a given asset id list. Instantiate
 * using a newInstance method and pass an arraylist of ids as a parameter. When clicked on any
 * of the images, will open the assets in an ADPActivity.
 */

public class AssetIdsGalleryFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private ContentLoadingProgressBar mProgressBar;
    /**
     * Filled either from a metadata response or from the saved state, and handed to the gallery
     * adapter.
     */
    private ArrayList<ImageAsset> mMediaAssets;
    /**
     * Assigned only when the host activity implements the interface; otherwise it stays null.
     */
    private SingleSetActivityCallback mSingleSetActivityCallback;
    /**
     * The requested ids. They serve both as the key for matching metadata responses and as the
     * list sent to AdpActivity.
     */
    private ArrayList<String> mAssetids;

    private static final String sAssetIds = "assetids";
    private static final String sMediaAssets = "mediaassets";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {

            if (activity instanceof SingleSetActivityCallback) {
                mSingleSetActivityCallback = (SingleSetActivityCallback) activity;
            }
        } catch (Exception E) {
            if (Logger.debug) {
                E.printStackTrace();
            }
            getActivity().finish();
        }
    }

    public interface SingleSetActivityCallback {
        public void noAssets();
    }

    /**
     * Stores the ids in the arguments, which the framework keeps when it recreates the fragment.
     */
    public static AssetIdsGalleryFragment newInstance(ArrayList<String> mAssets) {
        Bundle b = new Bundle();
        b.putStringArrayList(sAssetIds, mAssets);
        AssetIdsGalleryFragment assetfrag = new AssetIdsGalleryFragment();
        assetfrag.setArguments(b);
        return(assetfrag);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check is needed because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (savedInstanceState != null && savedInstanceState.containsKey(sMediaAssets)) {
            this.mMediaAssets = savedInstanceState.getParcelableArrayList(sMediaAssets);
            renderAssetsOnScreen();
        } else {
            mAssetids = this.getArguments().getStringArrayList(sAssetIds);


            // Posts a single request for all ids, passing this fragment along with them.
            if (mAssetids != null && !mAssetids.isEmpty()) {
                EventBus.getDefault().post(new MetadataRequestEvent(mAssetids, this));
            } else {
                mSingleSetActivityCallback.noAssets();
            }
        }
    }

    protected void renderAssetsOnScreen() {
        mProgressBar.hide();
        mRecyclerView.setHasFixedSize(true);

        // Two vertical columns. The gap strategy moves items between spans to close gaps left by
        // cells of uneven height.
        StaggeredGridLayoutManager gaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        gaggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        mRecyclerView.setLayoutManager(gaggeredGridLayoutManager);
        // Keeps up to 10 off-screen item views cached.
        mRecyclerView.setItemViewCacheSize(10);
        mRecyclerView.addItemDecoration(new SingleSetSpacingDecoration());

        mRecyclerView.setAdapter(new GalleryRecyclerAdapter<>(getContext(), mMediaAssets, mRecyclerView, new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The tapped cell's position indexes into the full id list. For example, tapping the
            // third cell of 12 sends assetPosition 2 and totalCount 12.
            int v = (mRecyclerView.getLayoutManager().getPosition(view));
            Intent intent = new Intent(view.getContext(), AdpActivity.class);
            intent.putExtra("assetIds", mAssetids);
            intent.putExtra("assetPosition", v);
            intent.putExtra("assetType", "photo");
            intent.putExtra("totalCount", mAssetids.size());
            startActivity(intent);
            }
        }));
    }

     @Override
     public void onStop() {
        super.onStop();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.generic_recyclerview_layout, container, false);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.generic_recyclerview);
        mProgressBar = (ContentLoadingProgressBar) v.findViewById(R.id.generic_contentloading_progressbar);
        // Shown until renderAssetsOnScreen hides it.
        mProgressBar.show();
        mProgressBar.bringToFront();
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }


    @Subscribe
    public void onMetadataResponseEvent(MetadataImageResponseEvent event) {

        // ArrayList.equals compares size, order and each element, so a response is accepted only
        // for the same ids in the same order.
        if (event.getAssetIds().equals(mAssetids)) {
            this.mMediaAssets = event.getAssets();
            renderAssetsOnScreen();
        }
    }
}
