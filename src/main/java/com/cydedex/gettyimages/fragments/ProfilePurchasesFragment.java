/*
 * Shows the signed-in user's purchases in a list. The fragment inflates its layout, then builds a
 * presenter over the default EventBus and hands it the recycler view. The presenter calls back
 * through the view interface to show the list, a no-purchases message or a retry prompt, and to
 * hide the spinner. The spinner is inflated on demand into relativeLayout_profilePurchases and
 * removed again on hide. A null mProgressBar means no spinner is attached, which keeps showSpinner
 * and hideSpinner paired.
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
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydedex.androidconnect.events.FailedResponseEvent;
import com.cydedex.androidconnect.model.DownloadAssetItem;
import com.cydedex.androidconnect.model.PurchaseItem;
import com.cydedex.gettyimages.R;
import com.cydedex.gettyimages.adapters.PurchaseRecyclerAdapter;
import com.cydedex.gettyimages.interfaces.IProfilePurchaseView;
import com.cydedex.gettyimages.listeners.RecyclerInfiniteScrollListener;
import com.cydedex.gettyimages.presenters.ProfilePurchasesPresenter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ProfilePurchasesFragment extends Fragment implements IProfilePurchaseView {

    private Toolbar mToolbar;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Non-null only while the inflated spinner is attached, so showSpinner and hideSpinner use
     * null as the "not shown" flag.
     */
    private ContentLoadingProgressBar mProgressBar;
    private ProfilePurchasesPresenter mPresenter;
    private ArrayList<String> mListOfIds;
    private ArrayList<PurchaseItem> mPurchases;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private int pageSize = 30;
    private int currentPage = 1;
    private PurchaseRecyclerAdapter mAdapter;
    /**
     * Stays null until displayProfileNoPurchases inflates the message, which is why the refresh
     * listener checks it before hiding.
     */
    private RelativeLayout mNoPurchasesLayout;
    private Boolean loadingMore = false;

    public ProfilePurchasesFragment() {
    }

    public static ProfilePurchasesFragment newInstance(ArrayList<DownloadAssetItem> downloadAssets, ArrayList<PurchaseItem> purchases) {

        ProfilePurchasesFragment fragment = new ProfilePurchasesFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_profile_purchases, container, false);

        // Looked up before initUI, which sets the layout manager on this field.
        mRecyclerView = (RecyclerView) root.findViewById(R.id.profileDownloadsRecyclerView);

        initUI(root);

        // Built after initUI, so the recycler view already has its layout manager when the
        // presenter receives it.
        mPresenter = new ProfilePurchasesPresenter(this, EventBus.getDefault());
        mPresenter.onCreate(mRecyclerView);

        return root;
    }

    public void initUI(View view) {
        // Kept as a field because displayProfilePurchases hands this same instance to the
        // infinite-scroll listener.
        mLayoutManager = new LinearLayoutManager(view.getContext());
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mRecyclerView.setLayoutManager(mLayoutManager);


        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout_profile);

        // The pull gesture is switched off here, although a refresh listener is still attached
        // below.
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts with empty purchase and id lists.
                mPurchases = new ArrayList<PurchaseItem>();
                mListOfIds = new ArrayList<String>();

                if (mNoPurchasesLayout != null) //hide the no purchases layout on refresh
                    mNoPurchasesLayout.setVisibility(View.GONE);
            }
        });

    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView.setHasFixedSize(false);
        // The spinner is shown here rather than in onCreateView because showSpinner needs
        // getView(), which stays null until onCreateView has returned.
        showSpinner();
    }

    @Override
    public void showSpinner() {
        // The null check stops a second spinner from being inflated while one is up, and getView()
        // being null means the view is already gone.
        if (mProgressBar == null && getView() != null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // With attachToRoot true, inflate returns the container, so the bar itself has to be
            // found by its id.
            inflater.inflate(R.layout.progress_bar, (ViewGroup) getView().findViewById(R.id.relativeLayout_profilePurchases), true);
            mProgressBar = (ContentLoadingProgressBar) getView().findViewById(R.id.setProgress);
            // Brought to the front so the list and other children of the relative layout do not
            // draw over it.
            mProgressBar.bringToFront();
            mProgressBar.show();
        }
    }

    @Override
    public void hideSpinner() {
        if (mProgressBar != null && getView() != null) {
            mProgressBar.hide();
            ((ViewGroup) getView().findViewById(R.id.relativeLayout_profilePurchases)).removeView(mProgressBar);
            mProgressBar = null;
        }
    }

    @Override
    public void stopRefreshing() {
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void setActionBarTitle(String title) {
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void displayProfilePurchases() {
        // The adapter is owned by the presenter; the view only attaches it and asks for a full
        // redraw.
        mRecyclerView.setAdapter(mPresenter.getAdapter());
        mRecyclerView.bringToFront();
        mRecyclerView.getAdapter().notifyDataSetChanged();
        // Earlier listeners are dropped first, so repeated calls do not stack listeners that would
        // each call loadMoreAssets.
        mRecyclerView.clearOnScrollListeners();
        mRecyclerView.addOnScrollListener(new RecyclerInfiniteScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore() {
                mPresenter.loadMoreAssets();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }

    @Override
    public void displayProfileNoPurchases() {
        // As in the other view methods, nothing is shown once the view is gone.
        if (getView() == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The message goes into the same container as the spinner.
        inflater.inflate(R.layout.single_text_view, (ViewGroup) getView().findViewById(R.id.relativeLayout_profilePurchases), true);
        mNoPurchasesLayout = (RelativeLayout) getView().findViewById(R.id.relativeLayout_singleTextView);
        TextView tv = (TextView) mNoPurchasesLayout.findViewById(R.id.textView_singleTextView);
        tv.setText(getContext().getString(R.string.no_purchases));
    }

    @Override
    public Context getContextForPresenter() {
        return getContext();
    }

    @Override
    public void displayRetryProfileRequest(String prompt, FailedResponseEvent event) {
        // The root view is cast to RelativeLayout, so the layout's root must be one; a null view
        // means nothing is shown.
        final RelativeLayout parentView = (RelativeLayout) getView();

        if (parentView != null) {

            final LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With attachToRoot true, inflatedView is parentView itself, so the lookups below
            // search the whole fragment view.
            final View inflatedView = layoutInflater.inflate(R.layout.connection_failure_retry_view, parentView, true);
            TextView promptView = (TextView) inflatedView.findViewById(R.id.textView_failureRetryView);
            promptView.setText(prompt);
            Button retryButton = (Button) inflatedView.findViewById(R.id.button_failureRetryView);
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click removes the prompt, brings the spinner back and asks for the first
                    // page again.
                    View viewToRemove = inflatedView.findViewById(R.id.relativeLayout_failureRetryView);
                    parentView.removeView(viewToRemove);
                    showSpinner();
                    mPresenter.onCreate(mRecyclerView);
                }
            });
        }
    }

}
