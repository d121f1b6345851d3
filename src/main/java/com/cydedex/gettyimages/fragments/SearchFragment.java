/*
 * Shows a two-column grid of media assets fetched over the default EventBus, and opens AdpActivity
 * when an item is tapped. Each request event it posts names this fragment as requester. The
 * response handlers append results to mAssets and mAssetIds, which the grid adapter reads
 * directly, and then call showAssets. onViewCreated picks the first request from whichever public
 * fields the host has already set. New searches and filters reset paging. Further pages come from
 * loadMoreAssets, called by the scroll listener and by events from AdpActivity. The shared-element
 * transitions to and from AdpActivity pass a cached bitmap, views and an image reference through
 * static GridToAdpSingleton fields, which cleanUpAdpBackToGridTransition clears.
 */
package com.cydedex.gettyimages.fragments;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.cydedex.androidconnect.events.AdpMoreAssetsRequestEvent;
import com.cydedex.androidconnect.events.AdpSwipedToNewAssetEvent;
import com.cydedex.androidconnect.events.ConnectionFailureResponseEvent;
import com.cydedex.androidconnect.events.FailedResponseEvent;
import com.cydedex.androidconnect.events.FilterSearchEvent;
import com.cydedex.androidconnect.events.SearchBarEvent;
import com.cydedex.androidconnect.events.SearchRequestEvent;
import com.cydedex.androidconnect.events.SearchResponseEvent;
import com.cydedex.androidconnect.events.SimilarRequestEvent;
import com.cydedex.androidconnect.events.SimilarResponseEvent;
import com.cydedex.androidconnect.events.VideoSearchRequestEvent;
import com.cydedex.androidconnect.model.Filter;
import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.androidconnect.model.PreviouslyViewedAsset;
import com.cydedex.androidconnect.model.VideoAsset;
import com.cydedex.androidconnect.utilities.UtilityFunctions;
import com.cydedex.gettyimages.R;
import com.cydedex.gettyimages.activities.AdpActivity;
import com.cydedex.gettyimages.activities.SingleGalleryActivity;
import com.cydedex.gettyimages.adapters.GalleryRecyclerAdapter;
import com.cydedex.gettyimages.listeners.RecyclerInfiniteScrollListener;
import com.cydedex.gettyimages.singletons.GridToAdpSingleton;
import com.cydedex.gettyimages.singletons.PreviouslyViewedAssetManager;
import com.cydedex.gettyimages.views.GalleryItemSpacingDecoration;
import com.cydedex.gettyimages.views.GettyListImageView;
import com.cydedex.gettyimages.views.PercentageCropImageView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Registered on the bus from onCreate until onDestroy, so it handles events for its whole
 * lifetime, not only while visible.
 */
public class SearchFragment extends AAuthRequiredFragment {
    // Argument key for the search type.
    private static final String SEARCH_TYPE = "searchType";

    /**
     * Every registered subscriber receives each response on this bus, which is why the response
     * handlers compare the requester with this.
     */
    private EventBus mBus = EventBus.getDefault();
    private OnSearchCompleteListener mListener;

    /**
     * This one list object is given to the adapter in onViewCreated, so it is only ever cleared or
     * appended in place, never replaced, and the adapter always sees current data.
     */
    private ArrayList<MediaAsset> mAssets = new ArrayList<>();
    /**
     * Ids from each response, kept in the same order as mAssets. The whole list goes to
     * AdpActivity, while the assets go in a batch around the tapped position.
     */
    private ArrayList<String> mAssetIds = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private ContentLoadingProgressBar mProgressBar;
    private StaggeredGridLayoutManager mLayoutManager;
    /**
     * Lets only one further page request be in flight at a time. showAssets sets it back to
     * false when a response is shown, and a failed further page when it fails.
     */
    private Boolean loadingMore = false;
    /**
     * Number of results asked for in each page request.
     */
    private int pageSize = 30;
    /**
     * One-based page of the last request. It is reset to 1 by a new search or filter, raised by
     * loadMoreAssets, and lowered again when a further page fails.
     */
    private int currentPage = 1;
    private TextView mErrorText;
    /**
     * Result count reported by the most recent response. The swipe handler compares it with
     * mAssets.size() to decide whether more results exist.
     */
    private int totalCount = 0;
    /**
     * Sent with later page requests and to AdpActivity. It is replaced by filter events and built
     * in onViewCreated for event, sort-order and format listings.
     */
    private Filter mFilter;

    /**
     * Previously viewed assets, read once in onCreate.
     */
    private ArrayList<PreviouslyViewedAsset> mPrevious;

    /**
     * This and the public fields below are set by the host and describe what the grid lists.
     * searchType and assetType are also read from the arguments in onCreate.
     */
    public String searchType;
    public String searchPhrase;
    public String eventId;
    public String artist;
    public String assetId;
    public String format;
    public String sortOrder;
    public String assetType;
    /**
     * Grid position of the asset currently shown in AdpActivity. It is set when an item is tapped
     * with a transition and on each swipe event, and it is read when building the return
     * transition.
     */
    private int currentAdpPosition = 0;
    private FirebaseAnalytics mFirebaseAnalytics;
    private RecyclerView mPreviousRecyclerView;

    private Button mRetryButton;

    public SearchFragment() {
        // Required empty public constructor
    }

    /**
     * Creates a new instance of this fragment with an empty argument bundle.
     *
     * @return A new instance of fragment SearchFragment.
     */
    public static SearchFragment newInstance(String param1, String param2) {
        // onCreate reads searchType and assetType from this bundle, so with it empty both stay
        // null unless the host assigns the public fields directly.
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber is registered twice, so registration is guarded.
        if (!mBus.isRegistered(this)) {
            mBus.register(this);
        }
        if (getArguments() != null) {
            searchType = getArguments().getString(SEARCH_TYPE);
            assetType = getArguments().getString("assetType");
        }
        mPrevious = PreviouslyViewedAssetManager.getInstance(getContext()).getAllPreviouslyViewedAssets();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_search, container, false);

        return v;
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // Changes to the list are shown with notifyDataSetChanged. A null item animator keeps
        // those refreshes from animating. Ten off-screen item views stay bound to cut rebinding
        // while scrolling.
        mRecyclerView = (RecyclerView) v.findViewById(R.id.searchRecyclerView);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setItemViewCacheSize(10);
        mRecyclerView.addItemDecoration(new GalleryItemSpacingDecoration(false));
        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Lets the manager move items between the two columns to close gaps that appear above them
        // while scrolling back up.
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(new GalleryRecyclerAdapter<MediaAsset>(getContext(), mAssets, mRecyclerView,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The layout position is used directly as an index into mAssets, the
                        // adapter's backing list.
                        int pos = mRecyclerView.getLayoutManager().getPosition(view);
                        MediaAsset ma = mAssets.get(pos);
                        // The analytics event depends on what the grid lists. A plain search is
                        // one with no asset, artist or event set. Otherwise the first non-null of
                        // assetId, eventId and artist, in that order, picks the event name.
                        if(assetId == null && artist == null && eventId == null) {
                            // Only plain-search taps carry parameters: the asset family, Video or
                            // Photo, and the tapped grid position.
                            Bundle params = new Bundle();
                            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, ma.getAssetFamily());
                            if (ma instanceof VideoAsset) {
                                params.putString("AssetType", "Video");
                            } else {
                                params.putString("AssetType", "Photo");
                            }
                            params.putInt("item#", pos);
                            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, ma.getAssetFamily());
                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                            mFirebaseAnalytics.logEvent("Search_SRPItemTapped_I", params);
                        }
                        else if(assetId != null) {
                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                            mFirebaseAnalytics.logEvent("SimilarImages_ItemTapped_I", null);
                        }
                        else if(eventId != null) {
                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                            mFirebaseAnalytics.logEvent("Event_ItemTapped_I", null);
                        }
                        else if(artist != null) {
                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                            mFirebaseAnalytics.logEvent("Artist_ItemTapped_I", null);
                        }
                        // Launches without a shared-element transition; customTransitionToAdp is
                        // the animated path.
                        displayADPWithAssetPosition(mRecyclerView.getLayoutManager().getPosition(view));
                    }
                }));
        // Brought to the front so the spinner draws above the grid, and hidden until a request is
        // posted.
        mProgressBar = (ContentLoadingProgressBar) getView().findViewById(R.id.setProgress);
        mProgressBar.setIndeterminate(true);
        mProgressBar.bringToFront();
        mProgressBar.hide();
        // An event listing requests page 1 of 30 with an empty searchType and a filter holding
        // only the event id. This check is separate from the chain below, so a matching branch
        // there posts a second request too.
        if(eventId != null) {
            Filter filter = new Filter();
            filter.eventId = eventId;
            mFilter = filter;
            mBus.post(new SearchRequestEvent(1, 30, "", searchPhrase, null, mFilter, this));
            mProgressBar.show();
        }

        // Only the first matching field picks the request. sortOrder and format both start a video
        // search with a new filter, most_popular or 4k. assetId asks for similar assets, and
        // artist starts a search with no phrase or filter. If none is set, nothing loads until a
        // search bar or filter event arrives.
        if(sortOrder != null) {
            Filter filter = new Filter();
            filter.sortOrder = "most_popular";
            mFilter = filter;
            mBus.post(new VideoSearchRequestEvent(1,pageSize,searchPhrase, filter, this));
            mProgressBar.show();
        }
        else if(format != null) {
            Filter filter = new Filter();
            filter.formatAvailable = "4k";
            mFilter = filter;
            mBus.post(new VideoSearchRequestEvent(1, pageSize, searchPhrase, filter, this));
            mProgressBar.show();
        }
        else if(assetId != null) {
            mBus.post(new SimilarRequestEvent(1, pageSize, assetId, this));
            mProgressBar.show();

        }
        else if(artist != null) {
            mBus.post(new SearchRequestEvent(1, pageSize, searchType, null, artist, null, this));
            mProgressBar.show();
        }

    }

    protected void launchSingleSetActivity(final int pos) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the grid when the fragment becomes visible again, for example after returning
        // from AdpActivity. The checks cover a resume before the view and adapter exist.
        if(mAssets != null && mRecyclerView != null && mRecyclerView.getAdapter() != null) {
            RecyclerView.Adapter a = mRecyclerView.getAdapter();
            a.notifyDataSetChanged();
        }
    }

    private void displayADPWithAssetPosition(final int assetPosition) {
        Intent single = new Intent(getActivity(), AdpActivity.class);
        // The extras below carry the listing's context. searchType, assetType and searchPhrase are
        // the values the more-assets and swipe handlers compare incoming events against before
        // acting.
        single.putExtra("assets", UtilityFunctions.batchForAdp(mAssets, assetPosition));
        single.putExtra("assetIds", mAssetIds);
        single.putExtra("assetPosition", assetPosition);
        single.putExtra("totalCount", totalCount);
        single.putExtra("searchType", searchType);
        single.putExtra("assetType", assetType);
        single.putExtra("searchPhrase", searchPhrase);
        single.putExtra("mFilter", mFilter);
        single.putExtra("eventId", eventId);
        single.putExtra("artist", artist);
        single.putExtra("similarAssetId", assetId);

        getActivity().startActivity(single);
    }

    /**
     * Variant for previously viewed assets. The id extra is the mPrevious list, totalCount is its
     * size, and no filter is sent.
     */
    private void displayAdpForPreviousAssets(final int assetPosition) {
        Intent single = new Intent(getActivity(), AdpActivity.class);
        single.putExtra("assets", UtilityFunctions.batchForAdp(mAssets, assetPosition));
        single.putExtra("assetIds", mPrevious);
        single.putExtra("assetPosition", assetPosition);
        single.putExtra("totalCount", mPrevious.size());
        single.putExtra("searchType", searchType);
        single.putExtra("assetType", assetType);
        single.putExtra("searchPhrase", searchPhrase);
        single.putExtra("eventId", eventId);
        single.putExtra("artist", artist);
        single.putExtra("similarAssetId", assetId);

        getActivity().startActivity(single);
    }

    private void displayPreviousSearches(final int assetPosition) {
        // Opens SingleGalleryActivity for previously viewed assets, with their ids and a batch of
        // them around the given position. It is started from the fragment rather than its
        // activity.
        ArrayList<String> tmpassets = UtilityFunctions.getAssetIds(mPrevious);
        Intent single = new Intent(getActivity(), SingleGalleryActivity.class);
        single.putExtra("assets", UtilityFunctions.batchForIntent(mPrevious, assetPosition));
        single.putExtra("assetIds", tmpassets);
        single.putExtra("assetPosition", assetPosition);
        single.putExtra("totalCount", mPrevious.size());
        single.putExtra("searchType", searchType);
        single.putExtra("assetType", assetType);
        startActivity(single);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // None of the fragment's lists, paging state or filter is written to the saved state.
        super.onSaveInstanceState(outState);
    }

    @Subscribe
    public void onSearchBarEvent(SearchBarEvent event) {
        // A failure view left by showApiFailureView is removed before the new search starts.
        RelativeLayout parent = (RelativeLayout) getView();
        if(parent != null) {
            View failed = parent.findViewById(R.id.relativeLayout_failureRetryView);
            if (failed != null) {
                parent.removeView(failed);
            }
        }
        String searchString = event.getSearchString();
        // Any search-bar event restarts the listing at page 1 with the current filter. There is no
        // requester check, so every registered SearchFragment starts a new search.
        currentPage = 1;

        // assetType "photo" sends a photo search. Any other value sends a video search.
        if(assetType.equals("photo")) {
            mBus.post(new SearchRequestEvent(currentPage, pageSize, searchType, searchString, null, mFilter, this));
        } else {
            mBus.post(new VideoSearchRequestEvent(currentPage, pageSize, searchString, mFilter, this));
        }
        searchPhrase = searchString;
        mProgressBar.show();
        // Clearing here, before any response arrives, means the response handlers can simply
        // append.
        mAssets.clear();
        mAssetIds.clear();
        GalleryRecyclerAdapter a = (GalleryRecyclerAdapter) mRecyclerView.getAdapter();
        a.mGridSizes.clear();
        if (a != null) {
            a.notifyDataSetChanged();
        }

    }

    @Subscribe
    public void onSearchResponseEvent(SearchResponseEvent event) {
        // Results are appended, because a new search or filter has already emptied the lists.
        // totalCount is overwritten by every page.
        if (event.requester == this) {
            totalCount = event.getResultCount();
            mAssets.addAll(event.getSearchResults());
            mAssetIds.addAll(event.getAssetIds());
            showAssets();
        }
    }


    @Subscribe
    public void onSimilarResponseEvent(SimilarResponseEvent event) {
        // Same handling as search responses, for similar-asset results.
        if(event.getRequester() == this) {
            totalCount = event.getResultCount();
            mAssets.addAll(event.getSimilarAssets());
            mAssetIds.addAll(event.getAssetIds());
            showAssets();
        }
    }

    @Subscribe
    public void onAdpMoreAssetsRequestEvent(AdpMoreAssetsRequestEvent event) {
        // Matched on searchType and assetType only, so every fragment with the same pair fetches
        // its next page.
        if(event.searchType.equals(searchType) && event.assetType.equals(assetType)) {
                loadMoreAssets();
        }
    }

    @Subscribe
    public void onAdpSwipedToNewAssetEvent(AdpSwipedToNewAssetEvent event) {
        // A swipe is matched on searchType, assetType and searchPhrase, and must point inside
        // mAssets.
        if(event != null && event.searchType.equals(searchType) && event.assetType.equals(assetType) && event.searchPhrase.equals(searchPhrase)) {
            if (mAssets.size() > event.position && mRecyclerView != null) {
                currentAdpPosition = event.position;
                // Keeps the grid scrolled to the asset shown in AdpActivity so the return
                // transition can find its item view.
                mRecyclerView.scrollToPosition(event.position);
                // More is fetched once the swipe passes 80 percent of the loaded assets. With 30
                // loaded, position 25 is above 24 and triggers a fetch if totalCount exceeds 30,
                // while position 24 does not.
                if (event.position > mAssets.size() * 0.8) {
                    if (totalCount > mAssets.size()) {
                        loadMoreAssets();
                    }
                }
            }
        }
    }

    @Subscribe
    public void onFilterSearchEvent(FilterSearchEvent event) {
        // Keeps the current searchPhrase and searchType but restarts from page 1 with the new
        // filter. There is no requester check, so every registered fragment reacts.
        mFilter = event.filter;
        currentPage = 1;
        mProgressBar.bringToFront();
        mProgressBar.show();
        mAssets.clear();
        mAssetIds.clear();
        if(assetType.equals("photo")) {
            mBus.post(new SearchRequestEvent(currentPage, pageSize, searchType, searchPhrase, null, mFilter, this));
        }
        else {
            mBus.post(new VideoSearchRequestEvent(currentPage, pageSize, searchPhrase, mFilter, this));
        }
        GalleryRecyclerAdapter a = (GalleryRecyclerAdapter) mRecyclerView.getAdapter();
        if (a != null) {
            a.notifyDataSetChanged();
        }

    }

    @Subscribe
    public void onConnectionFailureResponseEvent(ConnectionFailureResponseEvent event) {

        // The failure view appears only when nothing has loaded yet. If results are already on
        // screen, a failure hides the spinner and lets the failed page be asked for again.
        if(event.getRequester() == this) {
            mProgressBar.hide();
                if (mAssets.isEmpty()) {
                    showApiFailureView(getString(R.string.could_not_connect), event);
                } else if (loadingMore) {
                    // The failed page is asked for again on the next scroll or swipe.
                    loadingMore = false;
                    // For example, loadMoreAssets raised the page from 2 to 3 and that request
                    // failed. Going back to 2 makes the next loadMoreAssets ask for page 3 again.
                    currentPage--;
                }
        }
    }

    public void showApiFailureView(String errorMessage, final ConnectionFailureResponseEvent event) {

        RelativeLayout parent = (RelativeLayout) getView();
        if(parent != null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            // With attachToRoot true, inflate returns the parent itself. So view and parentView
            // are the same layout, and the lookups below search the whole fragment view.
            final View view = inflater.inflate(R.layout.connection_failure_retry_view, parent, true);
            TextView promptView = (TextView) view.findViewById(R.id.textView_failureRetryView);
            promptView.setText(errorMessage);

            final RelativeLayout parentView = parent;

            // For any other request type, such as a similar-assets request, a tap posts nothing
            // and leaves the failure view in place.
            Button retryButton = (Button) view.findViewById(R.id.button_failureRetryView);
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry handles search and video search requests. The failure view shows only while nothing
                    // has loaded, so posting the original request again fills the empty lists.
                    if (event.getRequest() instanceof SearchRequestEvent || event.getRequest() instanceof VideoSearchRequestEvent) {
                        mBus.post(event.getRequest());
                        // The retry container is found by id and removed, so the grid area is
                        // uncovered while the repeated request runs.
                        View failed = view.findViewById(R.id.relativeLayout_failureRetryView);
                        parentView.removeView(failed);
                        mProgressBar.show();
                    }
                }
            });
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Mirrors the guarded registration in onCreate. After this the fragment receives no more
        // bus events.
        if (mBus.isRegistered(this)) {
            mBus.unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe
    public void onFailedResponseEvent(FailedResponseEvent failEvent) {

    }

    private void showAssets() {
        // Clearing the flag here lets the next scroll or swipe request another page.
        loadingMore = false;
        mProgressBar.hide();
        GalleryRecyclerAdapter a = (GalleryRecyclerAdapter) mRecyclerView.getAdapter();
        a.notifyDataSetChanged();
        // An empty result hides the grid and shows the no-results text. Otherwise the text is
        // hidden and the grid shown.
        if (mAssets.isEmpty()) {
            mRecyclerView.setVisibility(View.INVISIBLE);
            View noResults = getView().findViewById(R.id.textView_searchNoResults);
            noResults.setVisibility(View.VISIBLE);
        } else {
            View noResults = getView().findViewById(R.id.textView_searchNoResults);
            noResults.setVisibility(View.INVISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView.bringToFront();
            a.recyclerView = mRecyclerView;
            // Old listeners are cleared first, because showAssets runs after every page. Without
            // this each page would add another listener, and one scroll would call loadMoreAssets
            // several times.
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView.addOnScrollListener(new RecyclerInfiniteScrollListener(mLayoutManager) {
                @Override
                public void onLoadMore() {
                    loadMoreAssets();
                }
            });
        }
    }

    private void loadMoreAssets() {
        // While a page request is in flight, later calls from the scroll listener and swipe events
        // do nothing, so at most one further page is pending. totalCount is not checked here; only
        // the swipe handler checks it before calling.
        if (!loadingMore) {
            loadingMore = true;
            currentPage++;
            // The listing kind decides the request. An event listing is checked first and always
            // asks for 30. Photo listings ask for similar assets when assetId is set, and
            // otherwise search with phrase, artist and filter. Everything else gets a video
            // search.
            if(eventId != null) {
                mBus.post(new SearchRequestEvent(currentPage, 30, "", searchPhrase, null, mFilter, this));
            }
            else if(assetType.equals("photo")) {
                if(assetId != null) {
                    mBus.post(new SimilarRequestEvent(currentPage, pageSize, assetId, this));
                }
                else {
                    mBus.post(new SearchRequestEvent(currentPage, pageSize, searchType, searchPhrase, artist, mFilter, this));
                }
            }
            else {
                mBus.post(new VideoSearchRequestEvent(currentPage, pageSize, searchPhrase, mFilter, this));
            }
        }

    }


    /**
     * Tries an animated shared-element launch of AdpActivity from the tapped item. It uses the
     * decoded bitmap from the image cache for clickedImageUrl, and falls back to
     * displayADPWithAssetPosition when there is no reference, no image or no static bitmap.
     */
    protected void customTransitionToAdp(final int clickedAssetPosition, String clickedImageUrl, final ArrayList<MediaAsset> assets, final int totalCount) {
        final ViewGroup itemView =
                (ViewGroup) mRecyclerView.getLayoutManager().findViewByPosition(clickedAssetPosition);

        currentAdpPosition = clickedAssetPosition;

        CloseableReference<CloseableImage> ref = GettyListImageView.getImageCloseableRefFromBitMapCache(clickedImageUrl, getContext());
        // Each early exit after a reference was obtained closes it first, so the cached image is
        // released whenever the animated path is abandoned.
        if(ref == null) {
            displayADPWithAssetPosition(clickedAssetPosition);
            return;
        }

        CloseableImage image = ref.get();
        if(image == null) {
            ref.close();
            displayADPWithAssetPosition(clickedAssetPosition);

            return;
        }

        if(!(image instanceof CloseableStaticBitmap)) {
            ref.close();
            displayADPWithAssetPosition(clickedAssetPosition);
            return;
        }

        CloseableStaticBitmap closeableStaticBitmap = (CloseableStaticBitmap) image;
        // The bitmap is borrowed from the cache reference, so the reference is not closed on
        // success. It moves to GridToAdpSingleton.ref and is closed in
        // cleanUpAdpBackToGridTransition once the overlay no longer needs the bitmap.
        final Bitmap bitmap = closeableStaticBitmap.getUnderlyingBitmap();

        GridToAdpSingleton.bitmap = bitmap;


        GridToAdpSingleton.ref = ref;

        // Adds the transition overlay into the tapped item's own layout, on top of its grid image,
        // and shows the cached bitmap in it.
        getActivity().getLayoutInflater().inflate
                (R.layout.transition_to_single_set, itemView, true);

        final PercentageCropImageView movingView = (PercentageCropImageView)itemView.findViewById(R.id.imageView_transitionToSingleSet);
        movingView.setImageBitmap(bitmap);
        movingView.setCropYCenterOffsetPct(0.00f);

        GridToAdpSingleton.movingView = movingView;

        // Waits for a layout pass so the overlay has a size and position before the scene
        // transition captures it. The listener removes itself on both the fallback and the normal
        // exit.
        movingView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onGlobalLayout() {

                        // Set up the shared element transition to the ADP
                        Intent single = new Intent(getActivity(), AdpActivity.class);
                        ImageView gridImageView = (ImageView) itemView.findViewById(R.id.grid_imageview);
                        // Hides the grid image so only the moving overlay is seen.
                        // cleanUpAdpBackToGridTransition makes it visible again through the stored
                        // reference.
                        gridImageView.setVisibility(View.INVISIBLE);

                        GridToAdpSingleton.gridImageView = gridImageView;

                        // The name includes the position, so position 5 gives "to_adp5" and each
                        // item has a distinct name.
                        movingView.setTransitionName("to_adp" + String.valueOf(clickedAssetPosition));
                        single.putExtra("isCustomTransition", true);

                        ActivityOptionsCompat options;
                        try {
                            options = ActivityOptionsCompat
                                    .makeSceneTransitionAnimation(getActivity(), movingView, movingView.getTransitionName());
                        } catch (Exception e) {
                            // If the transition options cannot be built, AdpActivity is opened
                            // without animation instead.
                            displayADPWithAssetPosition(clickedAssetPosition);
                            movingView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            return;
                        }

                        single.putExtra("isCustomTransition", true);
                        // Same extras as displayADPWithAssetPosition, but the batch is cut from
                        // the assets list and totalCount passed in, and isCustomTransition is set.
                        single.putExtra("assets", UtilityFunctions.batchForAdp(assets, clickedAssetPosition));
                        single.putExtra("assetPosition", clickedAssetPosition);
                        single.putExtra("totalCount", totalCount);
                        single.putExtra("searchType", searchType);
                        single.putExtra("assetType", assetType);
                        single.putExtra("searchPhrase", searchPhrase);
                        single.putExtra("assetIds", mAssetIds);
                        single.putExtra("mFilter", mFilter);
                        single.putExtra("eventId", eventId);
                        single.putExtra("artist", artist);
                        single.putExtra("similarAssetId", assetId);

                        try {
                            getActivity().startActivity(single, options.toBundle());
                        }
                        catch (Exception e) {
                            // If launching with the transition bundle fails, a plain launch is
                            // tried so the tap still opens AdpActivity.
                            displayADPWithAssetPosition(clickedAssetPosition);
                        }
                        movingView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
        // Forces a layout pass so the global layout listener above runs.
        movingView.invalidate();
        movingView.requestLayout();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setupForReenter() {
        // Prepares the return transition to the grid item at currentAdpPosition. If that item is
        // not laid out, the grid scrolls to it and waits for layout. Each later layout pass checks
        // again, and the listener removes itself once the item is found.
        final View viewForPosition = mRecyclerView.getLayoutManager().findViewByPosition(currentAdpPosition);
        if(viewForPosition == null) {
            mRecyclerView.scrollToPosition(currentAdpPosition);
            getView().invalidate();
            getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    View viewForPosition = mRecyclerView.getLayoutManager().findViewByPosition(currentAdpPosition);
                    if(viewForPosition == null) {
                        try {
                            // The item is still not laid out, so the postponed transition is
                            // started without a prepared item, so the return is not held waiting.
                            // Exceptions are swallowed.
                            getActivity().supportStartPostponedEnterTransition();
                        }
                        catch(Exception e){

                        }
                    }
                    else {
                        setupItemViewForReenter(viewForPosition);
                        getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    }
                }
            });
            getView().requestLayout();
        }
        else {
            // The item is already on screen, so it is prepared at once.
            setupItemViewForReenter(viewForPosition);
        }

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void setupItemViewForReenter(View viewForPosition) {
        // Adds the overlay into the item view again and fills it with the bitmap kept since
        // leaving. Its name is "to_grid" plus the position, for example "to_grid5".
        getActivity().getLayoutInflater().inflate(R.layout.transition_to_single_set, (ViewGroup) viewForPosition, true);

        final ImageView imageView = (ImageView) viewForPosition.findViewById(R.id.imageView_transitionToSingleSet);
        imageView.setTransitionName("to_grid" + String.valueOf(currentAdpPosition));
        imageView.setImageBitmap(GridToAdpSingleton.bitmap);

        ImageView tmpGridImageView = (ImageView) viewForPosition.findViewById(R.id.grid_imageview);
        // The real grid image stays hidden behind the overlay until cleanup makes it visible
        // again.
        tmpGridImageView.setVisibility(View.INVISIBLE);

        GridToAdpSingleton.gridImageView = tmpGridImageView;

        imageView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Starts the postponed transition only after the overlay has been laid
                        // out. Exceptions are swallowed, and the listener then removes itself.
                        try {
                            getActivity().supportStartPostponedEnterTransition();
                        }
                        catch(Exception e) {

                        }
                        imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
        imageView.invalidate();
        imageView.requestLayout();
        getActivity().setExitSharedElementCallback(new SharedElementCallback() {

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                // Map the first shared element name to the child ImageView.
                if(names.isEmpty()) {
                    // This fills in only an empty list. A non-empty list passes unchanged to the
                    // super call, whose exceptions are swallowed.
                    names.add(imageView.getTransitionName());
                    sharedElements.put(imageView.getTransitionName(), imageView);
                }
                try {
                    super.onMapSharedElements(names, sharedElements);
                }
                catch(Exception e){}
            }
        });
        Transition transition = TransitionInflater.from(getContext())
                .inflateTransition(R.transition.showcase_to_single_set);
        // Cleanup runs when the transition ends or is cancelled, so the overlay is removed and the
        // grid image restored either way.
        transition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {

            }

            @Override
            public void onTransitionEnd(Transition transition) {
                cleanUpAdpBackToGridTransition();
            }

            @Override
            public void onTransitionCancel(Transition transition) {
                cleanUpAdpBackToGridTransition();
            }

            @Override
            public void onTransitionPause(Transition transition) {

            }

            @Override
            public void onTransitionResume(Transition transition) {

            }
        });
        // Used as the window's shared-element reenter transition, the one played when coming back
        // to this grid.
        getActivity().getWindow().setSharedElementReenterTransition(transition);
    }

    protected void cleanUpAdpBackToGridTransition() {
        // Restores the grid image and removes the overlay from the item at currentAdpPosition if
        // that item is still laid out. It then clears the shared transition state.
        if(GridToAdpSingleton.gridImageView != null) {
            GridToAdpSingleton.gridImageView.setVisibility(View.VISIBLE);
        }
        View v = mRecyclerView.getLayoutManager().findViewByPosition(currentAdpPosition);
        if(v != null) {
            ImageView t = (ImageView) v.findViewById(R.id.imageView_transitionToSingleSet);
            ((ViewGroup) v).removeView(t);
        }

        GridToAdpSingleton.bitmap = null;
        GridToAdpSingleton.movingView = null;
        GridToAdpSingleton.gridImageView = null;
        // The cache reference is closed once and then set to null, so a second call, such as end
        // after cancel, does not close it again.
        if(GridToAdpSingleton.ref != null) {
            GridToAdpSingleton.ref.close();
            GridToAdpSingleton.ref = null;
        }

    }

    /**
     * Callback for when a search has completed.
     */
    public interface OnSearchCompleteListener {
        void onSearchCompleted();
    }
}
