/*
 * Shows image results for a query as a vertical list under a parallax header, and loads more
 * results as the user scrolls. A presenter is created once per fragment instance in onCreate. It
 * is started in onViewCreated with the hosting MainActivity and the position field. It then drives
 * the view through setUpRecyclerView, appendQuerySearchItems, stopSpinners and showActivity. Taps
 * on list items arrive through the adapter's callbacks and are passed straight to the presenter.
 */
package com.cydedex.gettyimages.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.gettyimages.R;
import com.cydedex.gettyimages.activities.MainActivity;
import com.cydedex.gettyimages.adapters.ParallaxRecyclerAdapter;
import com.cydedex.gettyimages.adapters.UnfilteredRecyclerAdapter;
import com.cydedex.gettyimages.interfaces.IQuerySearchFragmentView;
import com.cydedex.gettyimages.listeners.RecyclerInfiniteScrollListener;
import com.cydedex.gettyimages.presenters.QuerySearchFragmentPresenter;
import com.cydedex.gettyimages.views.GettyListImageView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class QuerySearchFragment extends Fragment implements
        UnfilteredRecyclerAdapter.OnUnfilteredInteraction,
        IQuerySearchFragmentView {



    public QuerySearchFragment() {}

    private RecyclerView mRecyclerView;
    private ContentLoadingProgressBar mProgressBar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private GettyListImageView mBackgroundImage;
    /**
     * Read in onViewCreated and passed to the presenter, so it must be set before the view is
     * created; it defaults to 0.
     */
    public int position;


    private QuerySearchFragmentPresenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate and not per view, so it lives as long as the fragment instance;
        // onDestroy releases it.
        mPresenter=new QuerySearchFragmentPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_query_search, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_querySearch);

        mSwipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh is on here; the presenter reloads the items and stopSpinners ends the
        // refresh animation.
        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //Send Analytics for Refresh when it's called
                FirebaseAnalytics.getInstance(getContext()).logEvent("Unfiltered_PullRefresh_I", null);
                //Update the UI based on the refreshed data
                mPresenter.refreshQueryItems();
            }
        });

        mProgressBar = (ContentLoadingProgressBar) view.findViewById(R.id.setProgress);
        // Indeterminate, because no progress amount is reported.
        mProgressBar.setIndeterminate(true);


        mBackgroundImage = (GettyListImageView) view.findViewById(R.id.imageView_headerImageView);

        // getActivity() is null when the fragment is detached, and then the presenter is not
        // started; a host of any other type fails the cast.
        MainActivity mainActivity = (MainActivity) getActivity();

        if (mainActivity != null){
            mPresenter.onViewCreated(mainActivity, position);
        }
    }


    /**
     * This callback and the three after it only forward the tapped asset to the presenter, which
     * decides what to open or share.
     */
    @Override
    public void startSingleImageView(ImageAsset asset) {
        mPresenter.navigateToSingleImageView(asset);
    }

    @Override
    public void navigateToUnfilteredADP(ImageAsset imageAsset) {
        mPresenter.navigateToADP(imageAsset);
    }

    @Override
    public void shareUnfilteredAsset(ImageAsset iamgeAsset) {
        mPresenter.shareAsset(iamgeAsset);
    }

    @Override
    public void moreFromUnfilteredEvent(ImageAsset iamgeAsset) {
        mPresenter.navigateToMoreFromEvent(iamgeAsset);
    }

    @Override
    public Context getContextForPresenter() {
        return this.getContext();
    }

    @Override
    public Fragment getFragmentForPresenter() {
        return this;
    }

    @Override
    public void showLoginActivity() {
    }

    @Override
    public void showSpinner() {
        mProgressBar.show();
    }

    @Override
    public void stopSpinners() {
        // Clears both indicators, because a result can arrive after either a pull-to-refresh or
        // the first load.
        if(mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }

        if(mProgressBar!=null){
            mProgressBar.hide();
        }

    }

    @Override
    public void setUpRecyclerView(ArrayList<ImageAsset> querySearchItems) {
        // Create a vertical layout manager that builds the recyclerView
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext(),LinearLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(layoutManager);

        // Scrolling near the end asks the presenter for the next page. Listeners of an earlier
        // setup are dropped first, so they do not pile up.
        mRecyclerView.clearOnScrollListeners();
        mRecyclerView.addOnScrollListener(new RecyclerInfiniteScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                mPresenter.loadMoreQueryItems();
            }
        });

        // A new adapter replaces any earlier one, so setup starts the list over from the given
        // items.
        UnfilteredRecyclerAdapter adapter = new UnfilteredRecyclerAdapter(querySearchItems,mRecyclerView, this);

        View headerView =  LayoutInflater.from(getContext()).inflate(R.layout.fragment_unfiltered_header, mRecyclerView, false);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The header is 20% of the screen height; for example, 1920 px gives a 384 px header.
        adapter.setParallaxHeader(headerView, mRecyclerView, dm.heightPixels * .2f);
        adapter.setOnParallaxScroll(new ParallaxRecyclerAdapter.OnParallaxScroll() {
            @Override public void onParallaxScroll(float percentage, float offset, View parallax) {
                // The backdrop fades as the header scrolls away: percentage 0 gives alpha 0.5, 0.5
                // gives 0.25 and 1 gives 0.
                mBackgroundImage.setAlpha((0.5f - percentage / 2));
            }

            @Override public void fullyHideLogo() {

            }
        });
        mRecyclerView.setAdapter(adapter);

        // Requires at least one item, because the first asset's comp URI becomes the header
        // backdrop.
        mBackgroundImage.setImageURI(Uri.parse(querySearchItems.get(0).getCompUri()));
    }

    @Override
    public void appendQuerySearchItems(ArrayList<ImageAsset> querySearchItems) {

        // setUpRecyclerView must have run first; otherwise there is no adapter, or it is not an
        // UnfilteredRecyclerAdapter.
        UnfilteredRecyclerAdapter adapter = (UnfilteredRecyclerAdapter) (mRecyclerView).getAdapter();
        adapter.appendUfilteredAssets(querySearchItems);
    }

    @Override
    public void showActivity(Intent intent) {
        showActivity(intent, null);
    }

    @Override
    public void showActivity(Intent intent, ActivityOptionsCompat optionsCompat) {
        // Null options mean a plain start, with no transition bundle.
        if (optionsCompat != null) {
            startActivity(intent, optionsCompat.toBundle());
        } else {
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is shut down before the fragment's own teardown.
        mPresenter.onDestroy();
        super.onDestroy();
    }
}
