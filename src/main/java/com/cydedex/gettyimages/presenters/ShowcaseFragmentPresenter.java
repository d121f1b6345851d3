/*
 * Drives the showcase screen: it requests trending assets first, then pages of curated sets, and
 * turns the bus responses into calls on the view. Requests go out as events on the EventBus, and
 * responses come back to the @Subscribe methods. Those methods act only when the event's requester
 * is this exact instance. The loadingMore flag stops view creation and scrolling from posting a
 * new request while one is pending. On a tap, it logs an analytics event and opens the chosen set
 * or the trending list, using a cached hero bitmap for a custom transition where one is available.
 */
package com.cydedex.gettyimages.presenters;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;

import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.cydedex.androidconnect.events.ConnectionFailureResponseEvent;
import com.cydedex.androidconnect.events.CuratedSetRequestEvent;
import com.cydedex.androidconnect.events.CuratedSetResponseEvent;
import com.cydedex.androidconnect.events.TrendingAssetsRequestEvent;
import com.cydedex.androidconnect.events.TrendingAssetsResponseEvent;
import com.cydedex.androidconnect.interfaces.ShowcaseItem;
import com.cydedex.androidconnect.model.CuratedSet;
import com.cydedex.androidconnect.model.TrendingAsset;
import com.cydedex.gettyimages.R;
import com.cydedex.gettyimages.interfaces.IShowcaseView;
import com.cydedex.gettyimages.singletons.ShowcaseToSingleSetSingleton;
import com.cydedex.gettyimages.views.GettyListImageView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ShowcaseFragmentPresenter {
    protected IShowcaseView mView;
    protected EventBus mBus;

    protected FirebaseAnalytics mFirebaseAnalytics;

    private ConnectionFailureResponseEvent mFailedResponse;
    /**
     * Number of sets asked for per request, sent with the page number in each
     * CuratedSetRequestEvent.
     */
    protected int mPageSize = 50;
    /**
     * 1-based page of the latest curated-set request; it is raised before each follow-up request
     * and reset to 1 by a retry when no failed request is stored.
     */
    protected int mCurrentPage = 1;
    /**
     * Every set received so far, across all pages, in arrival order; getHeroUriForPosition indexes
     * into it.
     */
    public ArrayList<CuratedSet> mSets = new ArrayList<>();
    /**
     * Becomes false after a page comes back empty, which stops scroll-driven paging until a later
     * non-empty page sets it back to true.
     */
    private boolean mShouldLoadMoreSets = true;
    private ArrayList<TrendingAsset> mTrendingAssets;
    /**
     * Set when a request chain starts and cleared only by a curated-set response addressed to this
     * presenter, so onViewCreated and scrolling do nothing while a request is pending.
     */
    private boolean loadingMore = false;

    public Integer lastSelectedSetPosition = 0;

    public ShowcaseFragmentPresenter(IShowcaseView view, EventBus bus) {
        mView = view;
        mBus = bus;
    }

    /**
     * Starts the load chain with the trending request; the first curated page follows from
     * onTrendingAssetsResponseEvent. The analytics instance is created here, and tagItemSelected
     * uses it.
     */
    public void onViewCreated() {
        if (!loadingMore) {
            loadingMore = true;
            postTrendingRequest();
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(mView.getContextForPresenter());
        }
    }

    /**
     * Asks for the next page, for example page 2 after page 1, unless a request is pending or the
     * last page was empty.
     */
    public void loadMoreAssetsFromScrolling() {
        if (!loadingMore && mShouldLoadMoreSets) {
            loadingMore = true;
            mCurrentPage++;
            postRequest();
        }
    }

    @Subscribe public void onCuratedSetResponseEvent (CuratedSetResponseEvent event) {
        handleCuratedSetResponse(event);
    }

    protected void postRequest() {
        mBus.post(new CuratedSetRequestEvent(this, mCurrentPage, mPageSize));
    }

    protected void postTrendingRequest() {
        mBus.post(new TrendingAssetsRequestEvent(this));
    }

    @Subscribe public void onTrendingAssetsResponseEvent(TrendingAssetsResponseEvent event) {
        // Identity check: responses meant for other requesters on the same bus are ignored.
        if (event.getRequester() == this) {
            if (!event.trendingAssets.isEmpty()) {
                mTrendingAssets = event.trendingAssets;
                TrendingAsset trendingAsset = event.trendingAssets.get(0);
                // Only the first asset becomes the tile, with its caption replaced by the trending
                // label; the whole list is kept for the trending screen.
                trendingAsset.caption = mView.getContextForPresenter().getString(R.string.trending_tile_label);
                mView.setTrendingAsset(trendingAsset);
            }

            // Posted whether or not any trending assets came back, so the curated sets load in
            // either case.
            postRequest();
        }
    }

    protected void handleCuratedSetResponse(CuratedSetResponseEvent event) {
        if (event.getRequester() == this) {
            loadingMore = false;

            ArrayList<CuratedSet> sets = event.getCuratedSets();
            // Appended before the empty check, so mSets holds all pages and the test below can
            // tell "this page was empty" from "nothing was ever received".
            mSets.addAll(sets);
            if (sets.isEmpty()) {
                mShouldLoadMoreSets = false;
                // The failure view appears only when no set was ever received; an empty later page
                // just ends paging.
                if (mSets.isEmpty()) {
                    mView.showConnectionFailureView(mView.getContextForPresenter().getString(R.string.could_not_find_sets));
                }
            }
            else {
                mShouldLoadMoreSets = true;
                // Only the new page's sets are passed, not the accumulated list.
                mView.showSets(sets);

                // Fills short screens: if page 1 returns 2 sets, 2 < 3, so page 2 is requested at
                // once. If page 2 is empty, paging stops and no failure view appears, because
                // mSets is not empty.
                if (mSets.size() < 3) {
                    loadingMore = true;
                    mCurrentPage++;
                    postRequest();
                }
            }
        }
    }

    @Subscribe public void onConnectionFailureResponseEvent(ConnectionFailureResponseEvent event) {
        if (event.getRequester() == this) {
            // Kept so the retry button can repost the exact request that failed.
            mFailedResponse = event;
            mView.showConnectionFailureView(mView.getContextForPresenter().getString(R.string.could_not_connect));
        }
    }

    public void connectionFailureRetryButtonPressed() {
        if (mFailedResponse != null) {
            // Reposts the stored request object with its original page and size, then clears it so
            // that a second press takes the restart path.
            mBus.post(mFailedResponse.getRequest());
            mFailedResponse = null;
        }
        // If mFailedResponse is null, that means the error message is "Could not find sets".
        // In this case, we should try to repost the request from the beginning
        else {
            mCurrentPage = 1;
            postRequest();
        }
    }

    public void showSingleSetActivityNonCustomTransition(CuratedSet set, Intent intent) {
        intent.putExtra("singlesetactivity.set", set);
        // totalCount is added only when the set already carries downloaded assets; otherwise the
        // key is absent.
        if (set.getDownloadedAssets() != null) {
            intent.putExtra("totalCount", set.getDownloadedAssets().size());
        }
        mView.startActivity(intent);
    }

    public void showTrendingActivityNonCustomTransition(Intent intent) {
        intent.putExtra("TrendingActivity.trendingAssets", mTrendingAssets);
        mView.startActivity(intent);
    }

    public void showSingleSetActivityNonCustomTransition(String setId, Intent intent) {
        intent.putExtra("setId", setId);
        mView.startActivity(intent);
    }

    /**
     * The position indexes mSets directly; a position outside it throws IndexOutOfBoundsException.
     */
    public String getHeroUriForPosition(int position) {
        return mSets.get(position).getHeroImageUri();
    }

    public void userClickedPosition(int position, ShowcaseItem item, Intent intent, int androidVersion, GettyListImageView gettyListImageView) {
        // Recorded for every tap, even for item types that neither branch below handles.
        lastSelectedSetPosition = position;

        if (item instanceof CuratedSet) {
            // Log the event
            Bundle params = new Bundle();
            // Curated sets are logged with their id; trending taps below log an empty bundle.
            params.putString("Set_Id", ((CuratedSet) item).getId());
            tagItemSelected("CURATED_SET_SELECTED", params);
            showSingleSetActivity(position, androidVersion, intent, item, gettyListImageView);
        }
        else if (item instanceof TrendingAsset) {
            // Log the event
            Bundle params = new Bundle();
            tagItemSelected("TRENDING_SET_SELECTED", params);
            showTrendingActivity(position, androidVersion, intent, item, gettyListImageView);
        }

    }

    private void showSingleSetActivity(int position, int androidVersion, Intent intent, ShowcaseItem item, GettyListImageView gettyListImageView) {
        CuratedSet set = (CuratedSet) item;

        // Before Lollipop the custom transition is skipped and the plain intent is used.
        if (androidVersion < Build.VERSION_CODES.LOLLIPOP) {
            showSingleSetActivityNonCustomTransition(set, intent);
        }
        else {
            String uri = item.getHeroImageUri();
            // The cache reference is stored in the shared singleton so the next screen can use its
            // bitmap. It stays open until cleanUpCloseableRef or
            // ShowcaseToSingleSetSingleton.clean closes it.
            ShowcaseToSingleSetSingleton.ref = GettyListImageView.getImageCloseableRefFromBitMapCache(uri, mView.getContextForPresenter());
            if (ShowcaseToSingleSetSingleton.ref == null) {
                showSingleSetActivityNonCustomTransition(set, intent);
            }
            else {
                CloseableImage closeableImage = ShowcaseToSingleSetSingleton.ref.get();
                // With no image, or an image that is not a static bitmap, there is no Bitmap to
                // hand over, so the reference is closed at once and the plain intent is used.
                if (closeableImage == null) {
                    cleanUpCloseableRef();
                    showSingleSetActivityNonCustomTransition(set, intent);
                }
                else if (!(closeableImage instanceof CloseableStaticBitmap)) {
                    cleanUpCloseableRef();
                    showSingleSetActivityNonCustomTransition(set, intent);
                }
                else {
                    CloseableStaticBitmap closeableStaticBitmap = (CloseableStaticBitmap) closeableImage;
                    Bitmap bitmap = closeableStaticBitmap.getUnderlyingBitmap();

                    // The reference is left open here, since closing it releases the bitmap back
                    // to the image pipeline while the transition still needs it.
                    ShowcaseToSingleSetSingleton.bitmap = bitmap;

                    mView.placeMovingViewOnSelectedItemViewAndStartCustomTransition(position, set, bitmap);
                }
            }
        }
    }

    /**
     * Same cache lookup and fallbacks as showSingleSetActivity, but the custom transition receives
     * the full trending list instead of one set.
     */
    private void showTrendingActivity(int position, int androidVersion, Intent intent, ShowcaseItem item, GettyListImageView gettyListImageView) {
        if (androidVersion < Build.VERSION_CODES.LOLLIPOP) {
            showTrendingActivityNonCustomTransition(intent);
        }
        else {
            String uri = item.getHeroImageUri();
            ShowcaseToSingleSetSingleton.ref = GettyListImageView.getImageCloseableRefFromBitMapCache(uri, mView.getContextForPresenter());
            if (ShowcaseToSingleSetSingleton.ref == null) {
                showTrendingActivityNonCustomTransition(intent);
            }
            else {
                CloseableImage closeableImage = ShowcaseToSingleSetSingleton.ref.get();
                if (closeableImage == null) {
                    cleanUpCloseableRef();
                    showTrendingActivityNonCustomTransition(intent);
                }
                else if (!(closeableImage instanceof CloseableStaticBitmap)) {
                    cleanUpCloseableRef();
                    showTrendingActivityNonCustomTransition(intent);
                }
                else {
                    CloseableStaticBitmap closeableStaticBitmap = (CloseableStaticBitmap) closeableImage;
                    Bitmap bitmap = closeableStaticBitmap.getUnderlyingBitmap();

                    ShowcaseToSingleSetSingleton.bitmap = bitmap;

                    mView.placeMovingViewOnSelectedItemViewAndStartTrendingCustomTransition(position, mTrendingAssets, bitmap);
                }
            }
        }
    }

    /**
     * Closes and clears the shared reference; it does nothing when the reference is already null,
     * so onDestroy can call it after an earlier cleanup.
     */
    public void cleanUpCloseableRef() {
        if (ShowcaseToSingleSetSingleton.ref != null) {
            ShowcaseToSingleSetSingleton.ref.close();
            ShowcaseToSingleSetSingleton.ref = null;
        }
    }

    /**
     * Releases the cached reference first, unregisters only if registered, and then drops the view
     * reference.
     */
    public void onDestroy() {
        cleanUpCloseableRef();
        if (mBus.isRegistered(this)) {
            mBus.unregister(this);
        }
        mView = null;
    }

    /**
     * Uses the analytics instance created in onViewCreated.
     */
    protected void tagItemSelected(String itemName, Bundle params) {
        mFirebaseAnalytics.logEvent(itemName, params);
    }
}
