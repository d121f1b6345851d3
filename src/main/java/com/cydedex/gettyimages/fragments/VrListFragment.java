/*
 * Shows a grid of panoramic photos and videos, filled page by page through search requests posted
 * on the EventBus. Each request names this fragment as requester, and the response handlers ignore
 * events for other requesters. The first page creates the adapter and its click handler. Later
 * pages, requested by the infinite-scroll listener through loadMoreAssets, are appended to the
 * same adapter. The loadingMore flag keeps at most one page request outstanding. A tap opens
 * VrAssetActivity with the accumulated asset list. Tapping a video away from wifi first shows a
 * mobile-data warning, unless the user opted out.
 */
package com.cydedex.gettyimages.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydedex.androidconnect.events.ConnectionFailureResponseEvent;
import com.cydedex.androidconnect.events.SearchRequestEvent;
import com.cydedex.androidconnect.events.SearchResponseEvent;
import com.cydedex.androidconnect.model.Filter;
import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.androidconnect.model.VideoAsset;
import com.cydedex.androidconnect.utilities.UtilityFunctions;
import com.cydedex.gettyimages.R;
import com.cydedex.gettyimages.activities.VrAssetActivity;
import com.cydedex.gettyimages.adapters.VrRecyclerAdapter;
import com.cydedex.gettyimages.listeners.RecyclerInfiniteScrollListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VrListFragment extends AAuthRequiredFragment {

    private OnFragmentInteractionListener mListener;

    protected ContentLoadingProgressBar mProgressBar;
    protected EventBus mBus = EventBus.getDefault();

    private RecyclerView mRecyclerView;
    private VrRecyclerAdapter mVrAdapter;
    /**
     * Taken from the latest response's result count and passed to VrAssetActivity with every tap.
     */
    private int mTotalCount;
    /**
     * Page size for every request. Page n asks for items 30·(n−1)+1 to 30·n, so page 3 asks for
     * items 61 to 90.
     */
    private int pageSize=30;
    /**
     * Page number for the next request. Responses are treated as the first page only while it is
     * still 1.
     */
    protected int currentPage = 1;
    /**
     * True while a page request is outstanding; loadMoreAssets sends nothing while it is set, and
     * a handled search response or a failed further page clears it.
     */
    private Boolean loadingMore = false;

    /**
     * Assets and ids from all pages received so far, in arrival order, used to build the intent
     * for VrAssetActivity.
     */
    private ArrayList<MediaAsset> mAssets = new ArrayList<>();
    private ArrayList<String> mAssetIds = new ArrayList<>();

    private FirebaseAnalytics mFirebaseAnalytics;

    public VrListFragment() {
        // Required empty public constructor
    }

    public String type;

    public static VrListFragment newInstance(String param1, String param2) {
        VrListFragment fragment = new VrListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is guarded because EventBus rejects a second registration of the same
        // subscriber. onDestroy balances it with unregister.
        if(!mBus.isRegistered(this)) {
            mBus.register(this);
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vr, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.vrRecyclerView);
            if (mRecyclerView != null) {
                mRecyclerView.setHasFixedSize(false);

                final GridLayoutManager gridLayoutManager;
                // The column count comes from an integer resource, so it can vary by device
                // configuration.
                gridLayoutManager = new GridLayoutManager(getContext(),getResources().getInteger(R.integer.rv_home_vrlist_columns));
                mRecyclerView.setLayoutManager(gridLayoutManager);

                mProgressBar = (ContentLoadingProgressBar) getView().findViewById(R.id.setProgress);
                mProgressBar.setIndeterminate(true);
                mProgressBar.bringToFront();
                mProgressBar.show();
                requestVrAssets();

                // Set right after the first request, so the scroll listener cannot ask for page 2
                // before page 1 has been answered.
                loadingMore = true;
                mRecyclerView.addOnScrollListener(new RecyclerInfiniteScrollListener(gridLayoutManager) {
                    @Override
                    public void onLoadMore() {
                        loadMoreAssets();
                    }
                });
            }
    }

    /**
     * Forwards to the host Activity, which onAttach checks implements
     * OnFragmentInteractionListener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    protected void requestVrAssets() {
        final Filter filter = new Filter();
        // Two fixed keyword ids plus the "equirectangular" phrase and newest-first ordering define
        // the result set. Each page repeats them and changes only currentPage.
        filter.keywordIdsTable.add("11399567");
        filter.keywordIdsTable.add("7111544");
        filter.sortOrder = "newest";
        // Passing this as the requester lets the response handlers tell their own replies from
        // those meant for other subscribers.
        mBus.post(new SearchRequestEvent(currentPage,
                pageSize,
                "equirectangular",
                null, null, filter, this));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host Activity that does not implement the listener makes attachment fail with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    @Override
    public void onDestroy() {
        mBus.unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onSearchResponseEvent(final SearchResponseEvent<MediaAsset> event) {

        // EventBus delivers each response to every registered subscriber, so replies to other
        // requesters are dropped here.
        if(event.requester != this) {
            return;
        }
        mProgressBar.hide();


        if(currentPage == 1) {

            // An empty first page shows the failure view with a retry button instead of an empty
            // grid.
            if (event.getSearchResults().isEmpty()) {
                showApiFailureView(getString(R.string.could_not_find_sets));
                return;
            }

            mTotalCount = event.getResultCount();
            mAssets.addAll(event.getSearchResults());
            mAssetIds.addAll(event.getAssetIds());

            // The adapter is built only once, from the first page's results. Later pages are
            // appended to its items list.
            mVrAdapter = new VrRecyclerAdapter(mRecyclerView,
                    this.getContext(),
                    event.getSearchResults(),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // The tapped view's tag is read as an index into this first response's
                            // result list, and the same index is used as the position sent to the
                            // activity.
                            final MediaAsset asset = event.getSearchResults().get((int) v.getTag());
                            if (asset instanceof VideoAsset) {

                                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                                // The opt-out flag defaults to false, so the warning appears until
                                // the user ticks the checkbox.
                                Boolean optedOut = prefs.getBoolean("data_warning_opted_out", false);
                                ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                                NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                                // Warn about mobile data use unless on wifi or the user opted out
                                if (!optedOut && !info.isConnected()){
                                    View checkBoxView = View.inflate(getContext(), R.layout.checkbox_360_video, null);
                                    CheckBox checkBox = (CheckBox) checkBoxView.findViewById(R.id.checkbox_360_video);
                                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                        @Override
                                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                            // The preference is written each time the box changes,
                                            // even if the dialog is then cancelled.
                                            prefs.edit().putBoolean("data_warning_opted_out", isChecked).apply();
                                        }
                                    });

                                    checkBox.setText(getString(R.string.dont_remind_me_again));

                                    AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                                            .setMessage(R.string.video_360_warning)
                                            .setView(checkBoxView)
                                            .setCancelable(true)
                                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                    Bundle bundle = new Bundle();
                                                    FirebaseAnalytics.getInstance(mRecyclerView.getContext()).logEvent("360Videos_VideoTapped_I",null);
                                                    Intent adpIntent = new Intent(getActivity(), VrAssetActivity.class);
                                                    adpIntent.putExtra(VrAssetActivity.sVRposition, (int) v.getTag());
                                                    // batchForAdp receives all assets accumulated across
                                                    // pages together with the tapped position. Its
                                                    // result travels in the intent alongside the full id
                                                    // list and total count.
                                                    adpIntent.putExtra(VrAssetActivity.sVRAssets, UtilityFunctions.batchForAdp(mAssets, (int) v.getTag()));
                                                    adpIntent.putExtra(VrAssetActivity.sVRAssetIds, mAssetIds);
                                                    adpIntent.putExtra(VrAssetActivity.sVRAsset, asset);
                                                    adpIntent.putExtra(VrAssetActivity.sVRTotalCount, mTotalCount);
                                                    getActivity().startActivity(adpIntent);
                                                }
                                            })
                                            .setNegativeButton(R.string.cancel_button, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    // Cancelling only logs and closes the dialog, so no
                                                    // activity is started.
                                                    FirebaseAnalytics.getInstance(mRecyclerView.getContext()).logEvent("360Videos_CancelTapped_I", null);
                                                    dialog.cancel();
                                                }
                                            }).show();
                                }
                                else {
                                    // This path builds the same intent as the dialog's OK button,
                                    // without asking first.
                                    Bundle bundle = new Bundle();
                                    FirebaseAnalytics.getInstance(mRecyclerView.getContext()).logEvent("360Videos_VideoTapped_I",null);
                                    Intent adpIntent = new Intent(getActivity(), VrAssetActivity.class);
                                    adpIntent.putExtra(VrAssetActivity.sVRposition, (int) v.getTag());
                                    adpIntent.putExtra(VrAssetActivity.sVRAssets, UtilityFunctions.batchForAdp(mAssets, (int) v.getTag()));
                                    adpIntent.putExtra(VrAssetActivity.sVRAssetIds, mAssetIds);
                                    adpIntent.putExtra(VrAssetActivity.sVRAsset, asset);
                                    adpIntent.putExtra(VrAssetActivity.sVRTotalCount, mTotalCount);
                                    getActivity().startActivity(adpIntent);
                                }

                            }
                            else {
                                Bundle bundle = new Bundle();
                                // Photos skip the data warning and are logged under a separate
                                // photo event.
                                FirebaseAnalytics.getInstance(mRecyclerView.getContext()).logEvent("360Photos_PhotoTapped_I",null);
                                Intent adpIntent = new Intent(getActivity(), VrAssetActivity.class);
                                adpIntent.putExtra(VrAssetActivity.sVRposition, (int) v.getTag());
                                adpIntent.putExtra(VrAssetActivity.sVRAssets, UtilityFunctions.batchForAdp(mAssets, (int) v.getTag()));
                                adpIntent.putExtra(VrAssetActivity.sVRAssetIds, mAssetIds);
                                adpIntent.putExtra(VrAssetActivity.sVRAsset, asset);
                                adpIntent.putExtra(VrAssetActivity.sVRTotalCount, mTotalCount);
                                getActivity().startActivity(adpIntent);
                            }
                        }
                    });

            mRecyclerView.setAdapter(mVrAdapter);
        }

        else {
            // A later page with null results leaves the grid unchanged.
            if(event.getSearchResults() == null) {
                return;
            }

            mTotalCount = event.getResultCount();
            mAssets.addAll(event.getSearchResults());
            mAssetIds.addAll(event.getAssetIds());

            final VrRecyclerAdapter adapter = (VrRecyclerAdapter) mRecyclerView.getAdapter();
            // The adapter's own list is appended and fully redrawn. The click handler still reads
            // from the first page's result list.
            adapter.items.addAll(event.getSearchResults());
            adapter.notifyDataSetChanged();

        }

        // Cleared only after a response has been handled, which lets the scroll listener ask for
        // the next page.
        loadingMore = false;
    }

    @Subscribe
    public void onConnectionFailureResponseEvent(ConnectionFailureResponseEvent event) {
        if(event.getRequester() != this) {
            return;
        }

        // Loaded items stay visible after a failure, as the existing comment notes. As an example,
        // if page 3 fails, currentPage drops from 3 to 2, and loadMoreAssets raises it back to 3.
        mProgressBar.hide();

        // Keep showing already loaded items instead of the failure view
        if(mRecyclerView.getAdapter() != null) {
            final VrRecyclerAdapter vrAdapter = (VrRecyclerAdapter) mRecyclerView.getAdapter();
            if (!vrAdapter.items.isEmpty()) {
                // The failed page is asked for again on the next scroll.
                loadingMore = false;
                currentPage--;
                return;
            }
        }
        // Reached when nothing has been shown yet. currentPage is left unchanged here, so the
        // retry button asks for the same page again.
        showApiFailureView(getString(R.string.could_not_connect));
    }

    private void loadMoreAssets() {
        // Does nothing while a request is outstanding. Otherwise it moves to the next page before
        // posting the request, so the request carries the new number.
        if(!this.loadingMore) {
            this.loadingMore = true;
            this.currentPage++;
            requestVrAssets();
        }
    }

    public void showApiFailureView(final String prompt) {
        // Assumes the fragment's root view is a RelativeLayout. After the fragment's view has
        // gone, nothing happens.
        final RelativeLayout parentView = (RelativeLayout) this.getView();
        if (parentView != null) {
            final LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With attachToRoot true, inflate returns the parent itself, so the lookups below
            // search the whole fragment view.
            final View view = li.inflate(R.layout.connection_failure_retry_view, parentView, true);

            TextView promptView = (TextView) view.findViewById(R.id.textView_failureRetryView);
            promptView.setText(prompt);

            Button retryButton = (Button) view.findViewById(R.id.button_failureRetryView);
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-requests the current page, then removes the retry layout so the grid is
                    // visible again.
                    requestVrAssets();
                    final View retry = view.findViewById(R.id.relativeLayout_failureRetryView);
                    if (retry != null) {
                        parentView.removeView(retry);
                    }
                }
            });
        }
    }

    /**
     * Implemented by the host Activity, which receives the calls forwarded by onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

}
