/*
 * Shows a swipeable pager of asset detail pages, one image or video per page, built from an
 * ordered id list plus a table of loaded assets, or from a board's asset ids and types. All data
 * goes over the default EventBus: the activity posts metadata, search, similar, video-search and
 * board requests, and each listed handler except the board-creation and add-to-board ones acts
 * only on responses whose requester is this activity. Swiping to a page stops or starts video
 * playback, shows or hides the download and 360 buttons, and records viewed images. It also
 * fetches metadata when a page is still a loading placeholder, and asks for the next page of
 * results near the end of the list. Toolbar actions add the asset to a board through a spinner
 * dialog, download it after a storage permission check, open it in the 360 viewer, share a link to
 * it, or go back with a shared-element transition.
 */
package com.cydedex.gettyimages.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cydedex.androidconnect.events.AddAssetToBoardRequestEvent;
import com.cydedex.androidconnect.events.AddAssetToBoardResponseEvent;
import com.cydedex.androidconnect.events.AdpSwipedToNewAssetEvent;
import com.cydedex.androidconnect.events.BoardCreationResponseEvent;
import com.cydedex.androidconnect.events.BoardRequestEvent;
import com.cydedex.androidconnect.events.BoardResponseEvent;
import com.cydedex.androidconnect.events.MetadataImageResponseEvent;
import com.cydedex.androidconnect.events.MetadataRequestEvent;
import com.cydedex.androidconnect.events.MetadataVideoResponseEvent;
import com.cydedex.androidconnect.events.SearchRequestEvent;
import com.cydedex.androidconnect.events.SearchResponseEvent;
import com.cydedex.androidconnect.events.SimilarRequestEvent;
import com.cydedex.androidconnect.events.SimilarResponseEvent;
import com.cydedex.androidconnect.events.VideoMetadataRequestEvent;
import com.cydedex.androidconnect.events.VideoSearchRequestEvent;
import com.cydedex.androidconnect.model.Board;
import com.cydedex.androidconnect.model.Filter;
import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.androidconnect.model.PreviouslyViewedAsset;
import com.cydedex.androidconnect.model.VideoAsset;
import com.cydedex.androidconnect.utilities.Logger;
import com.cydedex.androidconnect.utilities.LoginStorageUtils;
import com.cydedex.gettyimages.BoardUtils;
import com.cydedex.gettyimages.R;
import com.cydedex.gettyimages.adapters.BoardAdpPageAdapter;
import com.cydedex.gettyimages.fragments.ADPFragment;
import com.cydedex.gettyimages.fragments.ADPVideoFragment;
import com.cydedex.gettyimages.fragments.AdpLoadingMoreFragment;
import com.cydedex.gettyimages.fragments.DownloadFragment;
import com.cydedex.gettyimages.interfaces.ADPDialogLock;
import com.cydedex.gettyimages.singletons.PreviouslyViewedAssetManager;
import com.cydedex.gettyimages.views.GettyAdpViewPager;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as click listener for the toolbar buttons and as scroll listener that hides the share
 * button. ADPDialogLock's onDismiss clears the same dialog flag that blocks downloads.
 */
public class AdpActivity extends AAuthRequiredActivity
        implements View.OnClickListener,
        ViewTreeObserver.OnScrollChangedListener,
        ADPDialogLock {
    /**
     * Passed to requestPermissions in permissionPrompt and matched again in
     * onRequestPermissionsResult, so both places must use this constant.
     */
    public static final int PERMISSION_REQUEST_CODE = 10001;

    /**
     * Registered in onCreate and unregistered in onDestroy; every request and response of this
     * screen goes through it.
     */
    private EventBus mBus = EventBus.getDefault();
    private ImageButton mBtnAddToBoards;
    private ImageButton mBtnBack;
    private Button mBtnInfo;
    private ImageButton mBtnDownloadAsset;
    private GettyAdpViewPager mViewPager;
    private TextView mPageCounter;
    private String mSearchType;
    private String mAssetType;
    private String mSearchPhrase;
    /**
     * Assets handed over by the caller; in search mode they seed mAssetTable, and load-more is
     * only considered while this list is non-null.
     */
    private ArrayList<MediaAsset> mAssets;
    /**
     * Ordered ids that define the pages in search mode. It grows as search results arrive, and an
     * id with no entry in mAssetTable is shown as a loading page.
     */
    private ArrayList<String> mAssetIds;
    /**
     * Index of the page the pager last settled on. Most actions find the current fragment by this
     * index, and it is updated only once a swipe comes to rest.
     */
    private int assetPosition;
    /**
     * Left edge of the share button, measured after the first layout pass and handed to every page
     * fragment.
     */
    private int mFabLeft;
    private Filter mFilter;
    private String mCurrentId;
    private String mArtist;
    private String mSimilarAssetId;
    private String mEventId;

    /**
     * When non-null the screen is in board mode: BoardAdpPageAdapter builds the pages and
     * retrieveValues does not seed mAssetTable.
     */
    private ArrayList<String> mBoardAssetIds;
    private ArrayList<String> mBoardAssetTypes;

    private FloatingActionButton mFab;

    /**
     * Index i of mBoardIds pairs with index i of mBoardNames. The names list later gains one extra
     * "create board" entry, so a spinner index past the last id means "create a new board".
     */
    private ArrayList<String> mBoardIds;
    private ArrayList<String> mBoardNames;
    /**
     * Set to true here and never changed in this class; mBtnDownloadAsset is looked up only when
     * it is true, so every show or hide call is guarded by it.
     */
    private boolean downloadsOn = true;
    /**
     * Id of the asset chosen in the board dialog, kept so onBoardCreationResponseEvent can add it
     * to the board created afterwards.
     */
    private String mAssetIdForNewBoard = "";
    private String mNewlyCreatedBoardId;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * True while the add-to-board dialog is open; initDownloadProcess does nothing while it is
     * set. The dialog's buttons, its dismiss listener and onDismiss clear it.
     */
    private boolean isADialogShowing = false;

    /**
     * Maps asset id to loaded asset. AdpPageAdapter is given this same map, so assets put here are
     * seen by the adapter the next time it builds a page.
     */
    private HashMap<String,MediaAsset> mAssetTable = new HashMap<>();
    /**
     * Total result count reported by the search, shown in the counter and compared with the loaded
     * id count before loading more.
     */
    private int mTotalCount=0;
    /**
     * Set while a metadata or search request from this screen is pending; each matching response
     * handler clears it.
     */
    private boolean loadingMore=false;


    /**
     * Window flags and the transition feature are set before setContentView, because Android only
     * accepts requestFeature before content is added.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //for Lollipop and above devices, paint the status bar black
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.black));
        }

        if (!Logger.debug)
        {
            // FLAG_SECURE keeps the window's content out of screenshots and non-secure displays;
            // it is skipped when Logger.debug is set.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
        }

        // Read from the intent; onNewIntent forces this extra to false, so a reused activity never
        // runs the shared-element entry.
        boolean isCustomTransition = getIntent().getBooleanExtra("isCustomTransition", false);

        // a restored state without the "hasAlreadyExisted" flag disables the custom transition
        if (savedInstanceState != null && !savedInstanceState.containsKey("hasAlreadyExisted")) {
            isCustomTransition = false;
        }

        // for Lollipop and above devices, enable a shared element transition
        if (isCustomTransition && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            try {
                // Postpones the entry animation so the shared element can be matched once the
                // pager's first page exists; any exception is ignored and the activity opens
                // without it.
                supportPostponeEnterTransition();
            } catch (Exception e) {
            }
        }

        setContentView(R.layout.activity_adp);

        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The root view is used only to wait for the first layout pass.
        View root =findViewById(R.id.relativeLayout_adpRoot);

        //get values from the starting intent
        retrieveValues();
        // Copied into a final local so the anonymous layout listener can read it.
        final boolean finalCustomTransition = isCustomTransition;
        // The share button's left edge and the adapter setup need a measured layout, so this work
        // waits for the first global layout. mViewPager is assigned further down in onCreate but
        // is set by the time the listener runs.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            @SuppressWarnings("deprecation")
            public void onGlobalLayout()
            {
                FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab_adp);
                mFab = fab;
                mFab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shareCurrentAsset();
                        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("ADP_ShareCTATapped_I", null);
                    }
                });

                // getLeft is only meaningful after layout, which is why this runs inside the
                // listener and before initAdapter hands the value to the fragments.
                mFabLeft = fab.getLeft();

                initAdapter();
                if(finalCustomTransition) {
                    // set up the transition to Adp
                    setupCustomTransition();
                }
                // apply values to UI components
                updateCounter(assetPosition, mTotalCount);
                // Removing the listener makes this setup run once; later layout passes would
                // otherwise rebuild the adapter again.
                root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // The isRegistered check keeps the activity from being registered on the bus twice.
        if (!mBus.isRegistered(this)) { mBus.register(this); }

        // apply values to UI components
        mViewPager = (GettyAdpViewPager) findViewById(R.id.adpViewPager);
        final AdpActivity activity = this;
        // Runs once when the pager first gets a position. In search mode it adds the opening image
        // to the previously viewed list. In board mode mAssetIds can be null; the catch then
        // absorbs the failed lookup and nothing is recorded.
        this.mViewPager.setInitialItemListener(
                new GettyAdpViewPager.IPositionSet() {
                    @Override
                    public void positionSetForFirstTime() {

                        try {

                            // ADP_Prev
                            String assetId = mAssetIds.get(assetPosition);
                            MediaAsset asset = mAssetTable.get(assetId);
                            if (asset instanceof ImageAsset)
                            {
                                PreviouslyViewedAssetManager.getInstance(activity).addPreviouslyViewedAsset(
                                        new PreviouslyViewedAsset(
                                                PreviouslyViewedAsset.sType_IMAGE,
                                                asset.getId(),
                                                asset.getThumbUri(),
                                                System.currentTimeMillis()
                                        )
                                );
                            }
                        }

                        catch (Exception ex) { }
                    }
                }
        );
        // Keeps one page on each side alive, so the neighbours of the current page stay built.
        mViewPager.setOffscreenPageLimit(1);

        // use this listener for when swiping between assets
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) { }

            @Override
            public void onPageSelected(int position) { updateCounter(position, mTotalCount); }

            @Override
            public void onPageScrollStateChanged(int scrollState) {
                //once we're finished scrolling to an asset...
                if (scrollState == ViewPager.SCROLL_STATE_IDLE && assetPosition != mViewPager.getCurrentItem()) {

                    FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("ADP_SwipedToNextItem_I", null);

                    FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) mViewPager.getAdapter();

                    //when we scroll away, call these methods as to stop the previous video from
                    //continuing to run in the background
                    Fragment prevFragment = (Fragment) adapter.instantiateItem(mViewPager,assetPosition);
                    if (prevFragment != null)
                    {
                        if (prevFragment instanceof ADPVideoFragment) {
                            ADPVideoFragment adp = (ADPVideoFragment) prevFragment;
                            adp.setOnScreen(false);
                        }
                    }

                    //update the asset position to current
                    assetPosition = mViewPager.getCurrentItem();
                    //broadcast event saying an asset in the list has been swiped to
                    mBus.post(new AdpSwipedToNewAssetEvent(mSearchType, mSearchPhrase, mAssetType, assetPosition));

                    //when we've scrolled to the new image/video,
                    //play if it's a video, and hide the download button

                    Fragment curFragment = (Fragment) adapter.instantiateItem(mViewPager,assetPosition);

                    if (curFragment != null)
                    {
                        if (curFragment instanceof ADPVideoFragment) {
                            ADPVideoFragment adp = (ADPVideoFragment) curFragment;
                            adp.setOnScreen(true);
                            if (downloadsOn)hideDownloadButton();
                            // Without an id list the screen is in board mode, so the 360 button is
                            // decided from the fragment's own asset.
                            if (mAssetIds == null || mAssetIds.isEmpty()) {
                                if (mBoardAssetIds!=null) {
                                    if (adp.asset!=null) {
                                        if(adp.asset.is360Content()){
                                            findViewById(R.id.imageButton_adpVR).setVisibility(View.VISIBLE);
                                        } else{
                                            findViewById(R.id.imageButton_adpVR).setVisibility(View.INVISIBLE);
                                        }
                                    }
                                }
                            }
                            else {
                                // Search mode: the asset comes from the shared table, which may
                                // not hold it yet.
                                String assetId = mAssetIds.get(assetPosition);
                                MediaAsset asset = mAssetTable.get(assetId);
                                mCurrentId = assetId;

                                //in the rare case that a second onScrollView interaction occurs before the
                                //background thread can find the item we just scrolled to (ex. when scrolling quickly)
                                if (asset == null)
                                    return;

                                if(asset.is360Content()){
                                    findViewById(R.id.imageButton_adpVR).setVisibility(View.VISIBLE);
                                } else{
                                    findViewById(R.id.imageButton_adpVR).setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                        //if the current item we've scrolled to is the "loading..." page, request more metadata
                        else if (curFragment instanceof AdpLoadingMoreFragment) {
                            requestMetadataForAssets(assetPosition);
                            if (downloadsOn)displayDownloadButton();
                        }
                        else if (mAssetIds != null) {
                            // show the download button
                            if (downloadsOn)displayDownloadButton();

                            // do the ADP_Prev stuff (add to the previously viewed assets)
                            String assetId = mAssetIds.get(assetPosition);
                            MediaAsset asset = mAssetTable.get(assetId);
                            mCurrentId = assetId;
                            //in the rare case that a second onScrollView interaction occurs before the
                            //background thread can find the item we just scrolled to (ex. when scrolling quickly)
                            if (asset == null)
                                return;

                            if (asset instanceof ImageAsset) {
                                PreviouslyViewedAssetManager.getInstance(activity).addPreviouslyViewedAsset(
                                        new PreviouslyViewedAsset(
                                                PreviouslyViewedAsset.sType_IMAGE,
                                                asset.getId(),
                                                asset.getThumbUri(),
                                                System.currentTimeMillis()
                                        )
                                );
                            }
                            if(asset.is360Content()){
                                findViewById(R.id.imageButton_adpVR).setVisibility(View.VISIBLE);
                            } else{
                                findViewById(R.id.imageButton_adpVR).setVisibility(View.INVISIBLE);
                            }
                        } else {
                            if (mBoardAssetIds!=null){
                                if (curFragment instanceof ADPFragment) {
                                    ADPFragment adpFragment = (ADPFragment) curFragment;
                                    if (adpFragment.asset!=null){
                                        if (downloadsOn)displayDownloadButton();
                                        if (adpFragment.asset.is360Content()) {
                                            findViewById(R.id.imageButton_adpVR).setVisibility(View.VISIBLE);
                                        } else{
                                            findViewById(R.id.imageButton_adpVR).setVisibility(View.INVISIBLE);
                                        }
                                    }
                                }
                            }
                        }

                        // Both lists must exist, which holds only in search mode.
                        if (mAssetIds != null && mAssets != null)
                        {
                            // More results are fetched once the user passes 80% of the loaded ids
                            // and the total exceeds the loaded ids. With 30 ids, position 25
                            // triggers it and 24 does not, since 24 > 24.0 is false.
                            if (assetPosition > mAssetIds.size() * 0.8 && mTotalCount > mAssetIds.size())
                            {
                                loadMoreAssets();
                            }
                        }
                    }
                }

            }
        });


        // Toolbar views are bound after the pager setup; the layout listener that needs
        // mPageCounter runs only after onCreate returns.
        this.mPageCounter = (TextView) this.findViewById(R.id.adpCountLabel);
        this.mBtnBack = (ImageButton) findViewById(R.id.adpContainerBackButton);
        this.mBtnBack.setOnClickListener(this);
        this.mBtnAddToBoards = (ImageButton) findViewById(R.id.imageButton_adpAddToBoards);
        this.mBtnAddToBoards.setOnClickListener(this);

        // The 360 button is bound to onClick here; its visibility is switched per page elsewhere.
        ImageButton vrButton = (ImageButton) findViewById(R.id.imageButton_adpVR);
        vrButton.setOnClickListener(this);



        // With downloadsOn set, the download button starts visible and clickable.
        if (downloadsOn){
            this.mBtnDownloadAsset = (ImageButton) findViewById(R.id.imageButton_downloadAsset);
            this.mBtnDownloadAsset.setOnClickListener(this);
            this.mBtnDownloadAsset.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keys each asset by its id, so a later asset with the same id replaces the earlier one. A
     * null list adds nothing, and entries already in the table are kept.
     */
    private void addAssetsToTable(ArrayList<MediaAsset> assets){
        if(assets!=null){
            for (MediaAsset asset: assets )
            {
                mAssetTable.put(asset.getId(),asset);
            }
        }

    }

    /**
     * Reads every extra of the current intent into the fields. onNewIntent calls it again after
     * setIntent, so the same code serves both the first launch and a reused activity.
     */
    private void retrieveValues() {

        this.mAssets = getIntent().getParcelableArrayListExtra("assets");
        this.mAssetIds = getIntent().getStringArrayListExtra("assetIds");
        this.assetPosition = getIntent().getIntExtra("assetPosition", 0);
        this.mAssetType = getIntent().getStringExtra("assetType");
        this.mSearchType = getIntent().getStringExtra("searchType");
        this.mSearchPhrase = getIntent().getStringExtra("searchPhrase");
        this.mTotalCount = getIntent().getIntExtra("totalCount", 0);
        this.mFilter = getIntent().getParcelableExtra("mFilter");
        this.mEventId = getIntent().getStringExtra("eventId");
        this.mArtist = getIntent().getStringExtra("artist");
        this.mSimilarAssetId=getIntent().getStringExtra("similarAssetId");
        this.mBoardAssetIds = getIntent().getStringArrayListExtra("boardAssetIds");
        this.mBoardAssetTypes = getIntent().getStringArrayListExtra("boardAssetTypes");

        // In board mode the pages are built from board ids by BoardAdpPageAdapter, so the table is
        // not filled here.
        if(this.mBoardAssetIds==null){
          addAssetsToTable(mAssets);
        }
    }

    @Override
    public void onDestroy()
    {
        // Unregistering before super stops bus events from reaching the activity while it is being
        // destroyed.
        if (mBus.isRegistered(this))
        {
            mBus.unregister(this);
        }

        super.onDestroy();
    }

    /**
     * Builds a new adapter on every call: at first layout, after each metadata response and on a
     * new intent. It then checks the page at assetPosition. A placeholder triggers a metadata
     * request; a video is marked on screen and hides the download button; an image shows it. Here
     * the 360 button is only ever made visible, never hidden.
     */
    private void initAdapter() {

        // Board mode takes the board ids and types; search mode passes the shared id list and
        // asset table, so later additions to them reach the adapter.
        if (mBoardAssetIds!=null){
            mViewPager.setAdapter(new BoardAdpPageAdapter(getSupportFragmentManager(), mBoardAssetIds, mBoardAssetTypes, mFabLeft));
        }
        else{
            mViewPager.setAdapter(new AdpPageAdapter(getSupportFragmentManager(), mAssetIds,mAssetTable ,mFabLeft));
        }
        // notify the adapter that we need to update the DataSet
        mViewPager.setInitialItem(assetPosition);
        mViewPager.getAdapter().notifyDataSetChanged();
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) mViewPager.getAdapter();
        //if the current item is the "loading..." page
        if (adapter.instantiateItem(mViewPager, assetPosition) instanceof AdpLoadingMoreFragment) {

            requestMetadataForAssets(assetPosition);
        } else {
            //mark the video as on screen if the asset is a video
            Fragment f = (Fragment) adapter.instantiateItem(mViewPager, assetPosition);
            if(f instanceof ADPVideoFragment )
            {
                ((ADPVideoFragment)f).setOnScreen(true);

                if(downloadsOn)hideDownloadButton();
                if (mAssetIds != null) {
                    // Only search mode looks the asset up here; a missing entry leaves the 360
                    // button as it was.
                    String assetId = mAssetIds.get(assetPosition);
                    MediaAsset asset = mAssetTable.get(assetId);
                    if (asset != null) {
                        if(asset.is360Content()){
                            findViewById(R.id.imageButton_adpVR).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            else if (f instanceof ADPFragment)
            {
                // show the download button
                if (downloadsOn)displayDownloadButton();
                if (mAssetIds != null) {
                    String assetId = mAssetIds.get(assetPosition);
                    MediaAsset asset = mAssetTable.get(assetId);
                    if (asset != null) {
                        if(asset.is360Content()){
                            findViewById(R.id.imageButton_adpVR).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }

    }

    /**
     * Removing the listener as well means a hidden button cannot still trigger a download.
     */
    protected void hideDownloadButton(){
        mBtnDownloadAsset.setVisibility(View.GONE);
        mBtnDownloadAsset.setOnClickListener(null);
    }

    /**
     * Reattaches this activity as listener, undoing hideDownloadButton.
     */
    protected void displayDownloadButton(){
        mBtnDownloadAsset.setVisibility(View.VISIBLE);
        mBtnDownloadAsset.setOnClickListener(this);
    }

    /**
     * Public entry for updating the 360 button once a page's asset is known. It changes the button
     * only when the asset is null or is the one on the current page: with the current item at
     * index 3 holding id "A", an asset with id "B" leaves the button alone. If both id lists are
     * null it returns without touching the button.
     */
    public void refresh360Button(MediaAsset asset){
        String currentAssetId;
        if (mBoardAssetIds!=null){
            currentAssetId = mBoardAssetIds.get(mViewPager.getCurrentItem());
        }else if (mAssetIds != null){
            currentAssetId = mAssetIds.get(mViewPager.getCurrentItem());
        }else{
            return;
        }
        // A null asset always hides the button, whatever page is current.
        if (asset == null || currentAssetId.equals(asset.getId())) {
            if (asset == null) {
                findViewById(R.id.imageButton_adpVR).setVisibility(View.INVISIBLE);
            } else {
                if (asset.is360Content()) {
                    findViewById(R.id.imageButton_adpVR).setVisibility(View.VISIBLE);
                } else{
                    findViewById(R.id.imageButton_adpVR).setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    // flag checked in onCreate to decide whether the custom transition is used
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written on every save, so a restore from this state keeps the intent's transition
        // choice.
        outState.putBoolean("hasAlreadyExisted", true);
        super.onSaveInstanceState(outState);
    }

    /**
     * Reads the extra again and casts the page at assetPosition to ADPFragment, so it expects the
     * opening page to be an image page. The transition name is the prefix plus the position:
     * position 4 gives "to_adp4".
     */
    private void setupCustomTransition() {

        boolean isCustomTransition = getIntent().getBooleanExtra("isCustomTransition", false);

        if (isCustomTransition) {

            FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) mViewPager.getAdapter();
            ADPFragment f = (ADPFragment) adapter.instantiateItem(mViewPager, assetPosition);
            f.customTransition = true;
            f.transitionName = "to_adp".concat(String.valueOf(assetPosition));
        }
    }

    private void updateCounter(int current, int total) {
        // Shows a 1-based index over the reported total, not over the pages loaded: index 0 with
        // 120 results reads "1 / 120".
        mPageCounter.setText(String.valueOf((current+1) + " / " + String.valueOf(total)));
    }

    // SEARCH REQUEST IS FROM ADP

    @Subscribe
    public void onSearchResponseEvent(SearchResponseEvent response)
    {
        // Only responses to this activity's own requests are applied; search results for other
        // screens pass by.
        if (response.requester == this)
            refreshADPContainer(response);
    }

    @Subscribe
    public void onSimilarResponseEvent(SimilarResponseEvent response)
    {
        // Wraps the similar-asset results in a SearchResponseEvent so both kinds of results go
        // through the same append path.
        if (response.getRequester() == this)
            refreshADPContainer(new SearchResponseEvent<>(response.getSimilarAssets(), response.getResultCount(), mSearchType, mAssetType, null, this));
    }

    /**
     * Stores every returned asset in the shared table and rebuilds the adapter, so placeholder
     * pages for these ids become real image pages.
     */
    @Subscribe
    public void onMetadataImageResponseEvent(MetadataImageResponseEvent response)
    {
        if (response.getRequester() == this)
        {
            // Cleared first, so a later swipe can start another metadata or search request.
            loadingMore=false;
            ArrayList<? extends MediaAsset> assets=response.getAssets();
            for (MediaAsset asset: assets )
            {
                mAssetTable.put(asset.getId(),asset);
            }

            initAdapter();
        }
    }

    @Subscribe
    public void onMetadataVideoResponseEvent(MetadataVideoResponseEvent response)
    {
        // Same as the image handler, for video metadata responses.
        if (response.getRequester() == this)
        {
            loadingMore=false;
            ArrayList<VideoAsset> assets=response.getAssets();
            for (VideoAsset asset: assets )
            {
                mAssetTable.put(asset.getId(),asset);
            }

            initAdapter();
        }
    }

    /**
     * Appends each result's id to the page list and its asset to the table, then replaces the
     * total with the response's count. Ids are not checked against those already present.
     */
    private void refreshADPContainer(SearchResponseEvent response) {

        // Position is read before the data change and set again afterwards, so the user stays on
        // the page they were viewing.
        int pos = mViewPager.getCurrentItem();
        loadingMore=false;

        ArrayList<MediaAsset> l = response.getSearchResults();

        for (MediaAsset asset : l)
        {
            mAssetIds.add(asset.getId());
            mAssetTable.put(asset.getId(),asset);
        }

        this.mTotalCount = response.getResultCount();

        // The adapter holds the same id list, so notifyDataSetChanged is enough for it to report
        // the new page count.
        mViewPager.getAdapter().notifyDataSetChanged();
        //force the viewpager adapter to redraw (this is mostly because a loading pane may have been used)
        mViewPager.setCurrentItem(pos, true);
    }

    /**
     * The share button hides as soon as the current image page's details are scrolled down and
     * comes back when it returns to the top; other page types leave it as it is.
     */
    @Override
    public void onScrollChanged() {

        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) mViewPager.getAdapter();

        //hide the share button while the asset details are scrolled, show it again at the top
        if (adapter.instantiateItem(mViewPager, assetPosition) instanceof ADPFragment) {

            ADPFragment f = (ADPFragment) adapter.instantiateItem(mViewPager, assetPosition);
            if (f.scrollView != null) {
                int scroll = f.scrollView.getScrollY();
                if (mFab != null) {
                    if (scroll > 0) {
                        if (mFab.isShown())
                            mFab.hide();
                    } else {
                        if (!mFab.isShown())
                            mFab.show();
                    }
                }
            }
        }
    }

    //request metadata for the assets detected as being viewed in the ViewPager
    private void requestMetadataForAssets(int position) {

        // First checks the page before position, clamped at 0. Position 0 therefore checks itself.
        int p = position-1;
        if(p<0)
            p=0;

        // If that page's asset is missing, it asks for up to 15 ids before position and position
        // itself. Position 20 gives s=5 and an end of 21, so ids 5 to 20, 16 ids; position 3 gives
        // s=0, so ids 0 to 3.
        if (p<mAssetIds.size()) {
            String assetId = mAssetIds.get(p);

            MediaAsset asset = mAssetTable.get(assetId);
            if (asset==null){
                int s=position - 15;
                if(s<=0)
                    s=0;
                p=position + 1;
                List<String> list = mAssetIds.subList(s,p);
                ArrayList<String> ids = new ArrayList<>(list);
                // Set before posting, so loadMoreAssets does not start a request until the
                // response handler clears it.
                loadingMore=true;

                //request metadata to retrieve real image/video assets
                if (!mAssetType.equals("photo") && !mSearchType.equals("curatedSet")) {
                    // Video metadata is requested unless the asset type is "photo" or the search
                    // type is "curatedSet"; both fields must be non-null here.
                    mBus.post(new VideoMetadataRequestEvent(ids, this));
                } else {
                    mBus.post(new MetadataRequestEvent(ids, this));
                }
                return;
            }
        }

        // Reached when the previous page is already loaded, or lies outside the list; now the
        // current page is checked.
        p=position + 1;

        // Holds whenever position is a valid index.
        if (p<=mAssetIds.size()) {
            String assetId = mAssetIds.get(position);
            MediaAsset asset = mAssetTable.get(assetId);
            if (asset==null){
                int e;
                // Asks for up to 15 ids starting at position, capped at the list end. Position 20
                // in a 30-id list gives an end of 30, so ids 20 to 29; in a 50-id list the end is
                // 35.
                if (position + 15 <= mAssetIds.size()) {
                    e = position + 15;
                } else {
                    e = mAssetIds.size();
                }
                List<String> list = mAssetIds.subList(position, e);
                ArrayList<String> ids = new ArrayList<>(list);

                loadingMore=true;

                //request metadata to retrieve real image/video assets
                if (!mAssetType.equals("photo") && !mSearchType.equals("curatedSet")) {
                    mBus.post(new VideoMetadataRequestEvent(ids, this));
                } else {
                    mBus.post(new MetadataRequestEvent(ids, this));
                }
            }
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        Log.i("ADP Activity ", " on New intent ");
        // Forcing the extra to false keeps a reused activity from setting up the shared-element
        // entry or the grid back transition.
        intent.putExtra("isCustomTransition", false);
        //overriding this method is necessary because this activity is already open and we need to
        //readjust the values it's taking in from the intent
        this.setIntent(intent);
        retrieveValues();
        // The table is seeded even when board ids were passed, and entries from the earlier intent
        // stay in it.
        addAssetsToTable(mAssets);
        // Rebuilds the pager for the new ids and position.
        initAdapter();

        super.onNewIntent(intent);
    }


    @Override
    public void onClick(View v) {
        // Dispatches the toolbar button taps by view id; each case also logs an analytics event.
        int id = v.getId();

        switch (id) {
            case R.id.imageButton_adpAddToBoards:


                if (LoginStorageUtils.isLoggedIn(this)) {
                    // Asks for the user's boards; onBoardsResponseEvent then opens the
                    // add-to-board dialog. Signed-out users get a message instead.
                    mBus.post(new BoardRequestEvent(this, 1));
                } else {
                    Toast popup = Toast.makeText(getApplicationContext(),
                            getString(R.string.must_sign_in),
                            Toast.LENGTH_LONG);
                    popup.show();
                }
                FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("ADP_BoardsCTATapped_I", null);
                break;

            case R.id.imageButton_downloadAsset:
                // Downloads always go through the permission check first.
                permissionPrompt();
                FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("ADP_DownloadCTATapped_I", null);
                break;

            case R.id.imageButton_adpVR:
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "360Button");
                bundle.putString("location", "ADP");
                this.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                // Opens the 360 viewer only when the current page is an image page with 360
                // content.
                vrButtonPressed();
                FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("ADP_Boards360Tapped_I", null);
                break;
            case R.id.adpContainerBackButton:
                // Runs the same transition logic as the system back key.
                onBackPressed();
                FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("ADP_BackTapped_I", null);
                break;
            default:
                break;
        }
    }

    private void logEvent(String name , Bundle tags){
        this.mFirebaseAnalytics.logEvent(name,tags);
    }

    /**
     * The download dialog starts only when no add-to-board dialog is open. On Android M and later
     * the storage permission is checked again first; before M, permissions are granted at install
     * time, so the dialog starts directly.
     */
    protected void initDownloadProcess(){
        // check to see if the dialog is visible
        if (!isADialogShowing)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                if(isWriteToStorageAllowed()) {
                    this.createDownloadDialog();
                    return;
                }
                initDownloadProcess();
            }
            else
            {
                this.createDownloadDialog();
            }
        }
    }

    /**
     * Works only when the current page is an ADPFragment. Reading the fragment's asset throws if
     * the asset is null, and the catch then prints the stack trace and shows nothing.
     */
    private void createDownloadDialog()
    {
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) mViewPager.getAdapter();
        Fragment curFragment = (Fragment) adapter.instantiateItem(mViewPager, assetPosition);
        if (curFragment instanceof ADPFragment)
        {
            try
            {
                ADPFragment adpFragment = (ADPFragment)curFragment;
                String assetId = adpFragment.asset.getId();
                MediaAsset asset = adpFragment.asset;
                DownloadFragment downloadFragment = DownloadFragment.newInstance(asset);
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();

                // Added without a container, under a fixed tag. commitAllowingStateLoss lets the
                // commit go through even after the activity's state has been saved.
                ft.add(downloadFragment, "download_fragment");
                ft.commitAllowingStateLoss();
            }
            catch (Exception E) {
                E.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Only one permission is requested, so the first result decides: granted resumes
                // the download, denied shows a message.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("value", "Permission Granted, Now you can use local drive .");
                    logEvent("ADP_REQUEST_PERMISSION_FOR_STORAGE_GRANTED", new Bundle());
                    initDownloadProcess();
                } else {
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                    logEvent("ADP_REQUEST_PERMISSION_FOR_STORAGE_DENIED", new Bundle());
                    Toast.makeText(this,getResources().getString(R.string.permission_to_download_necessary),Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Starts the download directly when storage writing is already granted; otherwise it asks the
     * system, and onRequestPermissionsResult resumes the download.
     */
    protected void permissionPrompt() {

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            Log.v("","Permission is granted");
            initDownloadProcess();
        }
        else {
            logEvent("ADP_REQUEST_PERMISSION_FOR_STORAGE", new Bundle());
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE
                    );
        }
    }

    /**
     * Same check as permissionPrompt, used by initDownloadProcess on Android M and later.
     */
    private boolean isWriteToStorageAllowed() {

        int result = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Passes the viewer a one-item list: the asset, its id, total 1 and position 0.
     */
    private void vrButtonPressed(){
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) mViewPager.getAdapter();
        Fragment curFragment = (Fragment) adapter.instantiateItem(mViewPager, assetPosition);
        if (curFragment instanceof ADPFragment)
        {
            ADPFragment adpFragment = (ADPFragment)curFragment;
            // Reading the id throws if the fragment's asset is null.
            String assetId = adpFragment.asset.getId();
            MediaAsset ia = adpFragment.asset;
            if(ia.is360Content() && ia != null ){
                Intent adpIntent = new Intent(this, VrAssetActivity.class);

                ArrayList<MediaAsset> assets = new ArrayList<>();
                ArrayList<String > ids = new ArrayList<>();
                ids.add(ia.getId());
                assets.add(ia);

                adpIntent.putExtra(VrAssetActivity.sVRAssets,assets); //image asset
                adpIntent.putExtra(VrAssetActivity.sVRAsset,ia);
                adpIntent.putExtra(VrAssetActivity.sVRAssetIds,ids); //string ids
                adpIntent.putExtra(VrAssetActivity.sVRTotalCount,1);
                adpIntent.putExtra(VrAssetActivity.sVRposition,0);
                startActivity(adpIntent);
            }
        }

    }

    /**
     * Logs the share, then sends a plain-text share of the fixed license link followed by the
     * asset id, with the title appended to a fixed subject prefix. Pages that are not ADPFragment
     * instances do nothing here.
     */
    private void shareCurrentAsset() {
        Bundle bundle = new Bundle();
        bundle.putString("location", "ADP");
        this.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);
        MediaAsset assetToShare = null;

        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) mViewPager.getAdapter();

        if (adapter.instantiateItem(mViewPager, assetPosition) instanceof ADPFragment) {

            ADPFragment f = (ADPFragment) adapter.instantiateItem(mViewPager, assetPosition);

            assetToShare = f.asset;

            if (assetToShare != null) {

                if(assetToShare instanceof ImageAsset){
                    ImageAsset img = (ImageAsset)assetToShare;
                    // Images without an oEmbed URI are refused, with a separate analytics value
                    // and a message to the user.
                    if(img.getUriOembed() == null){
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("location", "ADP");
                        bundle1.putString(FirebaseAnalytics.Param.VALUE, "AssetCantBeShared");
                        this.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle1);
                        Toast popup = Toast.makeText(getApplicationContext(), getString(R.string.image_cannot_be_shared), Toast.LENGTH_LONG);
                        popup.show();
                        return;
                    }
                }

                final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The flag keeps the share target's activity from remaining in this task after the
                // task is reset.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                // Add data to the intent, the receiving app will decide what to do with it.
                String shareUrl = "http://www.cydedex.com/license/";
                intent.putExtra(Intent.EXTRA_TEXT, shareUrl.concat(assetToShare.getId()));
                String subject = "Shared from Getty Images Android App: ";
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject.concat(assetToShare.getTitle()));

                // Wrapped in a chooser, so the user picks the app every time.
                startActivity(Intent.createChooser(intent, this.getString(R.string.how_to_share)));

            } else {
                Toast popup = Toast.makeText(getApplicationContext(), getString(R.string.image_cannot_be_shared), Toast.LENGTH_LONG);
                popup.show();
            }
        }

    }

    @Override
    public void onBackPressed() {

        // Same extra that onNewIntent forces to false.
        boolean isCustomTransition = getIntent().getBooleanExtra("isCustomTransition", false);

        // Normal back when no custom transition was used or the screen was opened for an event.
        if (!isCustomTransition || mEventId != null) {
            super.onBackPressed();
        } else {
            FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) mViewPager.getAdapter();

            Fragment f = (Fragment) adapter.instantiateItem(mViewPager, assetPosition);
            // Image pages try the grid back transition named from the position; position 4 gives
            // "to_grid4". Video and loading pages go back normally.
            if ((!(f instanceof ADPVideoFragment) && !(f instanceof AdpLoadingMoreFragment))) {

                ADPFragment adp = (ADPFragment)f;

                boolean result = adp.setupBackTransition("to_grid".concat(String.valueOf(assetPosition)));

                // A false result from setupBackTransition falls back to the default back.
                if (!result) {
                    super.onBackPressed();
                }

            } else {
                super.onBackPressed();
            }
        }
    }



    /**
     * dialog stuff
     */

    public void showAddAssetToBoardDialog(Context c) {
        // Set before the dialog is built; with it set, initDownloadProcess does nothing until the
        // dialog is closed.
        isADialogShowing = true;
        AlertDialog.Builder dialog = new AlertDialog.Builder(c);

        LayoutInflater layoutInflater = LayoutInflater.from(c);
        View promptView = layoutInflater.inflate(R.layout.dialog_add_asset_to_boards, null);

        dialog.setView(promptView);
        final Spinner spinner = (Spinner) promptView.findViewById(R.id.spinner_add_to_boards);

        // The spinner lists the board names; the create-board label is added to that same list
        // afterwards, once only, so it is the last item.
        ArrayAdapter<String> boardsAdapter = new ArrayAdapter<String>(c, android.R.layout.simple_spinner_item, mBoardNames);
        if (!mBoardNames.contains(c.getResources().getString(R.string.board_creation_from_spinner)))
            mBoardNames.add(c.getResources().getString(R.string.board_creation_from_spinner));
        boardsAdapter.setDropDownViewResource(android.R.layout.simple_expandable_list_item_1);
        spinner.setAdapter(boardsAdapter);

        dialog.setTitle(R.string.board_add_dialog_header);

        dialog.setPositiveButton(R.string.add, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Fragment f = (Fragment) mViewPager.getAdapter().instantiateItem(mViewPager, mViewPager.getCurrentItem());

                if (f instanceof ADPFragment) {
                    ADPFragment fragment = (ADPFragment) f;
                    MediaAsset assetToShare = fragment.asset;
                    // Remembered for both paths: posted now, or added once a new board has been
                    // created.
                    mAssetIdForNewBoard = assetToShare.getId();
                    //return if user selects to create a new board
                    int spinnerSelectedPosition = spinner.getSelectedItemPosition();
                    // With 3 boards the names list has 4 items; index 3 is past the last board id
                    // (2) and opens the board creation dialog instead of adding.
                    if (spinnerSelectedPosition > mBoardIds.size() - 1) {
                        BoardUtils.showCreateBoardDialog(c);
                        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("AddToBoardsModal_NewBoardTap_I", null);
                        return;
                    }
                    // Otherwise the spinner index is also the board's index in mBoardIds.
                    String boardId = mBoardIds.get(spinnerSelectedPosition);
                    mBus.post(new AddAssetToBoardRequestEvent(boardId, mAssetIdForNewBoard, this));
                    isADialogShowing = false;

                    Bundle params = new Bundle();
                    params.putInt("itemNumber", spinnerSelectedPosition);
                    FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("AddToBoardsModal_BoardTapped_I", params);
                    dialog.dismiss();

                }

            }

        });

        // Cancel clears the lock and logs the exit.
        dialog.setNegativeButton(c.getResources().getString(R.string.cancel_button),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        isADialogShowing = false;
                        dialog.dismiss();
                        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("AddToBoardsModal_ExitTapped_I", null);
                    }
                });

        // Back or a tap outside closes the dialog without a button; any close releases the lock.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                isADialogShowing = false;
            }
        });

        AlertDialog b = dialog.create();
        b.show();
    }

    //Load more assets if no load is already in progress
    private void loadMoreAssets()
    {
        //are no assets being loaded or is there an ongoing search?
        if ( loadingMore == false )
        {
            // loadingMore keeps a second request from starting while one is pending. The metadata
            // and search response handlers clear it.
            loadingMore = true;
            //get the page number
            int pageSize=30;
            // Page number from the loaded id count with a page size of 30: 45 ids give 45/30 = 1,
            // then page 2; 60 ids give page 3.
            int page = mAssetIds.size()/pageSize;
            page++;

            // An event id overrides the other sources and requests a page of that event's search
            // with an empty search type.
            if(mEventId!=null){
                Filter filter= new Filter();
                filter.eventId=mEventId;
                mBus.post(new SearchRequestEvent(page,30,"",null,null,filter,this));
            }else {
                // Photo lists use similar-asset search when a similar id was passed, else the
                // normal search; all other asset types use video search.
                if (mAssetType.equals("photo")) {
                    if (mSimilarAssetId != null) {
                        mBus.post(new SimilarRequestEvent(page, pageSize, mSimilarAssetId, this));
                    } else {
                        mBus.post(new SearchRequestEvent(page, pageSize, mSearchType, mSearchPhrase, mArtist, mFilter, this));
                    }
                }
                else {
                    mBus.post(new VideoSearchRequestEvent(page, pageSize, mSearchPhrase, mFilter, this));
                }
            }
        }
    }

    @Subscribe
    public void onBoardsResponseEvent(BoardResponseEvent response) {
        // Rebuilds both lists from scratch on each response, in the order the boards arrive,
        // before showing the dialog.
        if (response.mRequester == this) {
            ArrayList<Board> mBoards = response.getBoards();
            mBoardIds = new ArrayList<>();
            mBoardNames = new ArrayList<>();
            for (int i = 0; i <= mBoards.size() - 1; i++) {
                this.mBoardIds.add(mBoards.get(i).getId());
                this.mBoardNames.add(mBoards.get(i).getName());
            }

            showAddAssetToBoardDialog(this);
        }
    }

    @Subscribe
    public void onBoardCreationResponseEvent(BoardCreationResponseEvent response){
        // Reacts to every board creation response on the bus and adds the remembered asset to the
        // new board.
        mBus.post(new AddAssetToBoardRequestEvent(response.boardId, this.mAssetIdForNewBoard, this));
    }

    @Subscribe
    public void onAddAssetToBoardResponseEvent(AddAssetToBoardResponseEvent response) {

        String uploadResult;
        // Only status 201 counts as success; any other code shows the failure message.
        switch (response.mCode) {
            case 201:
                uploadResult = getString(R.string.board_add_successful);
                break;

            default:
                uploadResult = getString(R.string.board_add_failed);
                break;
        }

        Toast popup = Toast.makeText(getApplicationContext(), uploadResult, Toast.LENGTH_LONG);
        popup.show();
    }

    /**
     * Inner pager adapter for search mode. It holds the activity's id list and asset table, not
     * copies, so appended ids and newly loaded assets show up after notifyDataSetChanged or a
     * rebuild.
     */
    public class AdpPageAdapter extends FragmentStatePagerAdapter {
        ArrayList<String> mAssetIds;
        int mFabLeft;
        HashMap<String,MediaAsset> mAssetTable;

        public AdpPageAdapter(FragmentManager fm, ArrayList<String> adapterAssetIds, HashMap<String,MediaAsset> assetTable, int fabLeft) {
            super(fm);
            this.mAssetIds = adapterAssetIds;
            this.mFabLeft = fabLeft;
            this.mAssetTable = assetTable;
        }

        @Override
        public int getCount() {
            // One page per id, including ids whose assets have not loaded yet.
            return mAssetIds.size();
        }

        @Override
        public Fragment getItem(int position) {

            // An id missing from the table yields a loading placeholder; a VideoAsset gets a video
            // page and any other asset an image page. Both are given the activity's search phrase
            // and the share button's left edge.
            String assetId=this.mAssetIds.get(position);
            MediaAsset asset = mAssetTable.get(assetId);
            Fragment fragment;
            if (asset==null){
                //"loading..." placeholder until the asset's metadata arrives
                fragment=new AdpLoadingMoreFragment();
            }
            else {
                if (asset instanceof VideoAsset) {
                    ADPVideoFragment frag = new ADPVideoFragment();
                    fragment=frag;
                    frag.asset = asset;
                    frag.searchPhrase = mSearchPhrase;
                    frag.fabLeft = this.mFabLeft;
                } else {
                    ADPFragment frag = new ADPFragment();
                    fragment=frag;
                    frag.asset = asset;
                    frag.searchPhrase = mSearchPhrase;
                    frag.fabLeft = this.mFabLeft;
                }
            }
            return fragment;
        }
    }

    @Override
    public void onDismiss() {
        // Callback from ADPDialogLock; clears the same flag as the dialog's own dismiss listener,
        // so downloads can start again.
        isADialogShowing = false;
    }

}
