/*
 * Passive view for a profile agreements list, driven by ProfileAgreementsPresenter and the default
 * EventBus. onCreateView builds the UI and then starts the presenter. The presenter answers
 * through displayProfileAgreements, displayProfileNoAgreements or displayRetryProfileRequest. A
 * progress spinner is inflated into the relativeLayout_profileAgreements container once the view
 * exists, and removed when the list is shown or a retry starts. The retry prompt is inflated into
 * the fragment root and removed again by its own button.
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
import com.cydedex.androidconnect.model.Product;
import com.cydedex.androidconnect.model.PurchaseItem;
import com.cydedex.gettyimages.R;
import com.cydedex.gettyimages.adapters.AgreementRecyclerAdapter;
import com.cydedex.gettyimages.interfaces.IProfileAgreementsView;
import com.cydedex.gettyimages.presenters.ProfileAgreementsPresenter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ProfileAgreementsFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class ProfileAgreementsFragment extends Fragment implements IProfileAgreementsView {
    private RecyclerView.LayoutManager mLayoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ArrayList<Product> mProducts;
    private RecyclerView mRecyclerView;
    private AgreementRecyclerAdapter mAdapter;
    private RelativeLayout mNoAgreementsLayout;
    private Toolbar mToolbar;
    /**
     * A new presenter is created on each onCreateView; onDestroy forwards to whichever instance
     * was created last.
     */
    private ProfileAgreementsPresenter mPresenter;
    /**
     * Non-null only while a spinner is attached. showSpinner and hideSpinner use null to mean "not
     * shown", so each call acts at most once.
     */
    private ContentLoadingProgressBar mProgressBar;


    public ProfileAgreementsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment. The parameters are not used.
     *
     * @return A new instance of fragment ProfileAgreementsFragment.
     */
    public static ProfileAgreementsFragment newInstance(ArrayList<DownloadAssetItem> downloadAssetItems, ArrayList<PurchaseItem> purchaseItems) {
        ProfileAgreementsFragment fragment = new ProfileAgreementsFragment();
        Bundle args = new Bundle();
        // The arguments bundle stays empty; the list content comes from the presenter instead.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts empty on each creation; the refresh listener replaces it with a fresh empty list.
        mProducts = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_profile_agreements, container, false);
        initUI(root);
        // initUI runs first so the recycler view and swipe layout exist before any presenter
        // callback touches them. onCreate then starts the request whose outcome arrives through
        // the display methods.
        mPresenter = new ProfileAgreementsPresenter(this, EventBus.getDefault());
        mPresenter.onCreate();
        return root;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * This initUI method is not @override the global default methods.
     * @param view inflated.
     */
    public void initUI(View view) {
        mLayoutManager = new LinearLayoutManager(view.getContext());
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.profileDownloadsRecyclerView);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout_profile);
        // Pull-to-refresh starts disabled, so the listener below only fires if the layout is
        // enabled again elsewhere.
        mSwipeRefreshLayout.setEnabled(false);
        // A refresh only resets the local product list and hides the empty-state view; it does not
        // call the presenter.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mProducts = new ArrayList<>();
                if(mNoAgreementsLayout != null) {
                    mNoAgreementsLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs after onCreateView has returned, so getView() is non-null here and
        // showSpinner can inflate. Called from inside onCreateView, it would see a null view and
        // do nothing.
        mRecyclerView.setHasFixedSize(false);
        showSpinner();
    }

    @Override
    public void stopRefreshing() {
        if(mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void setActionBarTitle(String title) {
    }


        /**
         * The FailedResponseEvent is ignored: any retry click removes the prompt, hides the spinner
         * and asks for the products again.
         */
        @Override
        public void displayRetryProfileRequest(String prompt, final FailedResponseEvent event) {
            // The cast requires the fragment layout's root to be a RelativeLayout; getView() is
            // null before onCreateView or after the view is destroyed, which skips the prompt.
            final RelativeLayout parentView = (RelativeLayout) getView();
            if(parentView != null) {
                LayoutInflater inflater = (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // With attachToRoot true, inflate returns parentView itself, not the retry layout.
                // The lookups below therefore search the whole fragment view; if two prompts are
                // attached, the first match is used.
                final View view = inflater.inflate(R.layout.connection_failure_retry_view, parentView, true);
                TextView promptView = (TextView) view.findViewById(R.id.textView_failureRetryView);
                promptView.setText(prompt);
                Button retryButton = (Button) view.findViewById(R.id.button_failureRetryView);
                retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            // Only the inflated retry layout is removed, found by its id, so the
                            // rest of the fragment view stays in place.
                            View retry = view.findViewById(R.id.relativeLayout_failureRetryView);
                            parentView.removeView(retry);
                            hideSpinner();
                            // Re-runs the presenter's full initial request; its result comes back
                            // through the display methods again.
                            mPresenter.onCreate();
                        }
                });
            }
        }

    @Override
    public void onDestroy(){
        super.onDestroy();
        mPresenter.onDestroy();
    }


    @Override
    public void displayProfileAgreements() {
        // The adapter is owned by the presenter, so each call shows whatever data the presenter
        // currently holds.
        mRecyclerView.setAdapter(mPresenter.getAdapter());
        // Raises the list above any spinner or empty-state view inflated into the same parent.
        mRecyclerView.bringToFront();
        hideSpinner();
        // Hides the spinner and ends any running pull-to-refresh once the data is on screen.
        stopRefreshing();
    }

    @Override
    public void displayProfileNoAgreements() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Attaches the single-text layout to the agreements container on every call, then fetches
        // it by id from the whole view.
        inflater.inflate(R.layout.single_text_view,(ViewGroup) getView().findViewById(R.id.relativeLayout_profileAgreements),true);
        // Kept in a field so the refresh listener can hide this empty-state view later.
        mNoAgreementsLayout = (RelativeLayout) getView().findViewById(R.id.relativeLayout_singleTextView);
        TextView tv = (TextView) mNoAgreementsLayout.findViewById(R.id.textView_singleTextView);
        tv.setText(getContext().getString(R.string.no_downloads));
    }

    @Override
    public Context getContextForPresenter() {
        return getContext();
    }

    @Override
    public void showSpinner() {
        // A second call while the spinner is up does nothing, and so does a call before the view
        // exists.
        if (mProgressBar == null) {
            if (getView() != null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                inflater.inflate(R.layout.progress_bar, (ViewGroup) getView().findViewById(R.id.relativeLayout_profileAgreements), true);
                // attachToRoot returns the container, not the bar, so the bar is looked up by its
                // id.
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
                ((ViewGroup) getView().findViewById(R.id.relativeLayout_profileAgreements)).removeView(mProgressBar);
                mProgressBar = null;
            }
        }
    }
}
