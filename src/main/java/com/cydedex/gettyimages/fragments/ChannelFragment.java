/*
 * Shows the items of one channel as a list and hands selections and pull-to-refresh to
 * ChannelFragmentPresenter. The presenter is created in onCreate and destroyed in onDestroy, so it
 * lasts across view re-creation. onViewCreated binds the views and then gives the presenter the
 * host MainActivity and position, so position must be set before the view is created. The
 * presenter answers through showChannelItems, showActivity and the spinner methods.
 */
package com.cydedex.gettyimages.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydedex.androidconnect.model.ChannelItem;
import com.cydedex.gettyimages.R;
import com.cydedex.gettyimages.activities.MainActivity;
import com.cydedex.gettyimages.adapters.ChannelItemRecyclerAdapter;
import com.cydedex.gettyimages.interfaces.IChannelFragmentView;
import com.cydedex.gettyimages.presenters.ChannelFragmentPresenter;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class ChannelFragment extends AAuthRequiredFragment implements IChannelFragmentView {
    private ContentLoadingProgressBar mProgressBar;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ChannelFragmentPresenter mPresenter;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Read in onViewCreated and passed to the presenter; it is 0 unless the creator sets it first.
     */
    public int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new ChannelFragmentPresenter(this);
        // Kept in a field, though the handlers below fetch the analytics instance again on each
        // event.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_channel, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_Channel);
        // A vertical, non-reversed list.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Pull-to-refresh is sent to the presenter, which ends it through
                        // stopSpinners.
                        mPresenter.userSwipedForRefresh();
                        FirebaseAnalytics.getInstance(getContext()).logEvent("Channel_PullRefresh_I", null);
                    }
                }
        );

        mProgressBar = (ContentLoadingProgressBar) view.findViewById(R.id.setProgress);
        // Indeterminate, since the spinner shows no progress amount.
        mProgressBar.setIndeterminate(true);

        // If the fragment is detached, getActivity returns null and the presenter is not told that
        // the view exists. If the host is not a MainActivity, the cast throws.
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mPresenter.onViewCreated(mainActivity, position);
        }
    }

    @Override
    public void showChannelItems(ArrayList<ChannelItem> channelItems) {
        mRecyclerView.setAdapter(new ChannelItemRecyclerAdapter(channelItems, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row's index comes from the layout manager, so the clicked view must be a
                // direct child of the list. That index then picks the item from the adapter's own
                // list.
                int position = mRecyclerView.getLayoutManager().getPosition(view);
                ChannelItem item = ((ChannelItemRecyclerAdapter) mRecyclerView.getAdapter()).getChannelItems().get(position);
                Bundle bundle = new Bundle();
                bundle.putString("name", item.getName());
                FirebaseAnalytics.getInstance(getContext()).logEvent("Channel_SetTapped_I", null);
                mPresenter.userSelectedItem(item);
            }
        }, mRecyclerView));
    }

    @Override
    public void showActivity(Intent intent) {
        startActivity(intent);
    }

    @Override
    public Context getContextForPresenter() {
        return getContext();
    }

    @Override
    public void showSpinner() {
        // mProgressBar is set in onViewCreated, so this must not be called before the view exists.
        mProgressBar.show();
    }

    @Override
    public void stopSpinners() {
        // Both indicators are stopped. The null checks let this run before the views are bound.
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        if (mProgressBar != null) {
            mProgressBar.hide();
        }
    }

    @Override
    public void onDestroyView() {
        // Letting go of the adapter detaches it from the list, so it leaves the bus.
        mRecyclerView.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The presenter goes away only with the fragment, matching its creation in onCreate and
        // not in the view callbacks.
        mPresenter.onDestroy();
        super.onDestroy();
    }
}
