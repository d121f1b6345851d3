/*
 * Passive view for the user's download history, paged by ProfileDownloadsPresenter over the
 * default EventBus. onCreateView wires the recycler view and hands it to presenter.onCreate, and
 * onViewCreated puts up a spinner. Each displayProfileDownloads call attaches the presenter's
 * adapter and installs a single infinite-scroll listener that asks the presenter for the next
 * page. A failed request shows a retry prompt, and its button restarts loading only for
 * download-history or metadata failures.
 */
package com.cydedex.gettyimages.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydedex.androidconnect.events.DownloadHistoryRequestEvent;
import com.cydedex.androidconnect.events.FailedResponseEvent;
import com.cydedex.androidconnect.events.MetadataRequestEvent;
import com.cydedex.androidconnect.model.DownloadAssetItem;
import com.cydedex.gettyimages.R;
import com.cydedex.gettyimages.adapters.DownloadHistoryRecyclerAdapter;
import com.cydedex.gettyimages.interfaces.IProfileDownloadsView;
import com.cydedex.gettyimages.listeners.RecyclerInfiniteScrollListener;
import com.cydedex.gettyimages.presenters.ProfileDownloadsPresenter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ProfileDownloadsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ProfileDownloadsFragment extends Fragment implements IProfileDownloadsView {
    private RecyclerView.LayoutManager mLayoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ArrayList<String> mListOfIds;
    private RecyclerView mRecyclerView;
    private DownloadHistoryRecyclerAdapter mAdapter;
    private ArrayList<DownloadAssetItem> mDownloadAssetItems;
    private RelativeLayout mNoDownloadsLayout;
    private ProfileDownloadsPresenter mPresenter;
    private ContentLoadingProgressBar mProgressBar;

    /**
     * Reset to false each time a page is displayed.
     */
    private Boolean loadingMore = false;


    public ProfileDownloadsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment ProfileDownloadsFragment.
     */
    public static ProfileDownloadsFragment newInstance() {
        // No arguments are set; everything shown comes through the presenter.
        ProfileDownloadsFragment fragment = new ProfileDownloadsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // The presenter is released after the fragment's own teardown; it exists only once
        // onCreateView has run.
        mPresenter.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_profile_downloads, container, false);
        initUI(root);
        mPresenter = new ProfileDownloadsPresenter(this, EventBus.getDefault());

        // This is the same view initUI already found, so the layout manager set there stays on the
        // view passed to the presenter.
        mRecyclerView = (RecyclerView) root.findViewById(R.id.profileDownloadsRecyclerView);
        mPresenter.onCreate(mRecyclerView);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView.setHasFixedSize(false);
        // Runs once the view is attached, so getView() is available for inflating the spinner.
        showSpinner();
    }

    private void initUI(View view) {
        mLayoutManager = new LinearLayoutManager(view.getContext());
        mRecyclerView = (RecyclerView) view.findViewById(R.id.profileDownloadsRecyclerView);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout_profile);
        // Pull-to-refresh starts disabled; the listener below clears the local lists and hides the
        // empty view without asking the presenter for data.
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mDownloadAssetItems = new ArrayList<>();
                mListOfIds = new ArrayList<>();
                if(mNoDownloadsLayout != null) {
                    mNoDownloadsLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void stopRefreshing() {
        if(mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showSpinner() {
        if (mProgressBar == null) {
            if (getView() != null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                // The spinner goes into relativeLayout_profileDownloads; hideSpinner removes it
                // from that same container.
                inflater.inflate(R.layout.progress_bar, (ViewGroup) getView().findViewById(R.id.relativeLayout_profileDownloads), true);
                mProgressBar = (ContentLoadingProgressBar) getView().findViewById(R.id.setProgress);
                mProgressBar.bringToFront();
                mProgressBar.show();
            }
        }
    }

    @Override
    public void hideSpinner() {
        if(mProgressBar != null ) {
            if (getView() != null) {
                mProgressBar.hide();
                ((ViewGroup) getView().findViewById(R.id.relativeLayout_profileDownloads)).removeView(mProgressBar);
                mProgressBar = null;
            }
        }
    }

    @Override
    public void setActionBarTitle(String title) {
    }

    @Override
    public void displayProfileDownloads() {
        mRecyclerView.setAdapter(mPresenter.getAdapter());
        // Forces every row to rebind after each page, even when the presenter returns an adapter
        // that is already attached.
        mRecyclerView.getAdapter().notifyDataSetChanged();
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.bringToFront();
        // This method runs after every page, so clearing first keeps exactly one infinite-scroll
        // listener. Without it, each page would stack another listener and onLoadMore would fire
        // once per listener when the end is reached.
        mRecyclerView.clearOnScrollListeners();
        // The listener measures scroll position through mLayoutManager, the manager initUI set on
        // this recycler view.
        mRecyclerView.addOnScrollListener(new RecyclerInfiniteScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore() {
                mPresenter.loadMoreAssets();
            }
        });
        loadingMore = false;
        hideSpinner();
        stopRefreshing();
    }

    @Override
    public void displayProfileNoDownloads() {
    }

    @Override
    public Context getContextForPresenter() {
        return getContext();
    }

    @Override
    public void displayRetryProfileRequest(String prompt, final FailedResponseEvent event) {
        final RelativeLayout parentView = (RelativeLayout) getView();
        if(parentView != null) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = inflater.inflate(R.layout.connection_failure_retry_view, parentView, true);
            TextView promptView = (TextView) view.findViewById(R.id.textView_failureRetryView);
            promptView.setText(prompt);
            Button retryButton = (Button) view.findViewById(R.id.button_failureRetryView);
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Other failure types leave the prompt in place, and the button then does
                    // nothing.
                    if (event.getFailedEvent() instanceof DownloadHistoryRequestEvent ||
                            event.getFailedEvent() instanceof MetadataRequestEvent) {
                        View retry = view.findViewById(R.id.relativeLayout_failureRetryView);
                        parentView.removeView(retry);
                        // Unlike the agreements screen, this one shows the spinner while it
                        // retries, then restarts the presenter with the same recycler view.
                        showSpinner();
                        mPresenter.onCreate(mRecyclerView);
                    }
                }
            });
        }
    }
}
