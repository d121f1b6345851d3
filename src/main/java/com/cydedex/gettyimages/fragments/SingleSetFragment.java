/*
 * Shows one curated set as a two-column staggered grid: a full-width hero image first, then the
 * set's assets, and a tap on an item opens the asset detail screen (AdpActivity). Data arrives
 * over the default EventBus. A set passed in without downloaded assets triggers a metadata
 * request. When only setId is given, the set is requested first, and its response triggers the
 * metadata request; the metadata response then fills the adapter. Shared-element transitions from
 * the showcase, to the detail screen and back pass bitmaps, views and cache references through
 * static fields of three singleton classes, with placeholder image views inflated over grid items
 * and removed when each transition ends. The public fields isCustomTransition and setId are read
 * in onCreate and in the first layout pass, so they must be set before the fragment is created.
 */
package com.cydedex.gettyimages.fragments;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.cydedex.androidconnect.events.AdpSwipedToNewAssetEvent;
import com.cydedex.androidconnect.events.CuratedSetAssetRequestEvent;
import com.cydedex.androidconnect.events.CuratedSetAssetResponseEvent;
import com.cydedex.androidconnect.events.MetadataImageResponseEvent;
import com.cydedex.androidconnect.events.MetadataRequestEvent;
import com.cydedex.androidconnect.model.AssetGridSize;
import com.cydedex.androidconnect.model.CuratedSet;
import com.cydedex.androidconnect.model.GridAssetSizeHelper;
import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.androidconnect.utilities.UtilityFunctions;
import com.cydedex.gettyimages.R;
import com.cydedex.gettyimages.SingleSetSpacingDecoration;
import com.cydedex.gettyimages.activities.AdpActivity;
import com.cydedex.gettyimages.activities.SingleSetActivity;
import com.cydedex.gettyimages.interfaces.GettyListImageViewCallback;
import com.cydedex.gettyimages.singletons.GridToAdpSingleton;
import com.cydedex.gettyimages.singletons.ShowcaseToSingleSetSingleton;
import com.cydedex.gettyimages.singletons.SingleSetBackToShowcaseSingleton;
import com.cydedex.gettyimages.views.GettyListImageView;
import com.cydedex.gettyimages.views.PercentageCropImageView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SingleSetFragment extends Fragment implements View.OnClickListener {

    /**
     * Argument key under which newInstance stores the parcelable set; onCreate reads it back with
     * the same key.
     */
    private static final String sGettySet = "singlesetfragment.gettyset";
    private static final String sMediaAssets = "singlesetfragment.mediaassets";
    private static final int sVIEW_TYPE1 = 1;
    private static final int sVIEW_TYPE2 = 2;

    /**
     * The set being shown; stays null for a fragment opened by setId until
     * onCuratedSetAssetResponseEvent replaces it.
     */
    private CuratedSet mSet;
    /**
     * Downloaded assets handed to the adapter; while null, the adapter reports a single empty
     * item.
     */
    private ArrayList<ImageAsset> mAssets;
    public RecyclerView mRecycler;
    private FloatingActionButton mFloatingActionButton;
    private EventBus mBus = EventBus.getDefault();
    /**
     * When true, the grid starts invisible and a placeholder image receives the shared element
     * from the showcase; read in onCreate and onViewCreated, so it must be set before they run.
     */
    public boolean isCustomTransition = false;
    /**
     * Id used to request the set when none was passed in the arguments; set responses carrying any
     * other id are ignored.
     */
    public String setId;
    /**
     * Grid position of the asset last opened or swiped to in the detail screen; the return
     * transition and its cleanup look up the item view at this position.
     */
    private int currentAdpPosition;
    protected FirebaseAnalytics mFirebaseAnalytics;

    public SingleSetFragment() {
    }

    /**
     * Puts the set in the arguments bundle so it survives fragment recreation; onCreate reads it
     * back.
     */
    public static SingleSetFragment newInstance(CuratedSet set) {
        SingleSetFragment fragment = new SingleSetFragment();
        Bundle args = new Bundle();
        args.putParcelable(sGettySet, set);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null set here means the fragment was created for a setId, and mAssets stays null until
        // both responses arrive.
        mSet = getArguments().getParcelable(sGettySet);
        if (mSet != null) {
            mAssets = mSet.getDownloadedAssets();
        }
        // Registration lasts from onCreate to onDestroy, longer than the view, which is why the
        // response handlers check getView() for null; the check avoids the exception EventBus
        // throws when a subscriber registers twice.
        if(!mBus.isRegistered(this)) {mBus.register(this);}
        // The listener hooks the activity window's shared-element enter transition, so the
        // fragment must already be attached, which holds once onCreate runs.
        if (isCustomTransition) {
            setupTransitionListenerForEnter();
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View mRoot = inflater.inflate(R.layout.fragment_single_set, null, false);
        return mRoot;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecycler = (RecyclerView) view.findViewById(R.id.single_set_recycler);
        // Two vertical columns; the gap strategy lets the manager move items between spans to
        // close gaps left by items of different heights.
        final StaggeredGridLayoutManager layout = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layout.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        mRecycler.setLayoutManager(layout);
        // The item count and item sizes change when assets arrive, so the recycler cannot assume a
        // fixed size.
        mRecycler.setHasFixedSize(false);
        // The grid stays hidden during the entry transition so that only the placeholder image is
        // seen; it becomes visible when the metadata response arrives or the transition ends.
        if (isCustomTransition) { mRecycler.setVisibility(View.INVISIBLE); }

        //FAB Setup
        mFloatingActionButton = (FloatingActionButton) view.findViewById(R.id.fab_single_set);
        mFloatingActionButton.setOnClickListener(this);

        // The work waits for the first global layout, so view and recycler heights are known; the
        // listener removes itself at the end, so the block runs once.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //Position the progress indicator 70% down the view
                final int top = (int) (view.getHeight() * .70);
                // For example, a view 1000 px tall gives the progress bar a top margin of 700 px.
                final ContentLoadingProgressBar bar = (ContentLoadingProgressBar) view.findViewById(R.id.adpContainerProgress);

                final RelativeLayout.LayoutParams barParams = (RelativeLayout.LayoutParams) bar.getLayoutParams();
                barParams.setMargins(0,top,0,0);
                bar.setLayoutParams(barParams);
                bar.invalidate();
                bar.requestLayout();
                bar.setIndeterminate(true);
                bar.bringToFront();
                // Three start cases. A set with assets only builds the grid. A set without assets
                // builds it with one empty item, shows progress and requests metadata. An id alone
                // shows progress and requests the set, and the set's response builds the grid.
                // With neither, nothing is loaded.
                if (mSet != null) {
                    setupRecycler();
                    if(mSet.getDownloadedAssets() == null) {
                        bar.show();
                        retreiveAssets(mSet.assets);
                    }
                } else if (setId != null) {
                    bar.show();
                    retreiveSetData();
                }
                if (isCustomTransition && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    //Smooth transition needs a placeholder ImageView that has the image from the showcase.
                     final PercentageCropImageView imageView = (PercentageCropImageView) view.findViewById(R.id.imageView_targetForTransition);
                     final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();

                    //Setup Calculations to show image for transition
                    int offset = (int) (mRecycler.getHeight() * .50);
                    int pxOffset = (int) UtilityFunctions.convertDpToPixel(8.0f, getActivity());
                    // The placeholder is half the recycler height minus 8 dp; a 1600 px recycler
                    // at density 2 gives 800 - 16 = 784 px.
                    params.height = offset-pxOffset;
                    imageView.setLayoutParams(params);
                    // The bitmap comes from the showcase singleton;
                    // removeTransitionPlaceholderImageViewAndCleanUp later moves it to the
                    // back-to-showcase singleton.
                    imageView.setImageBitmap(ShowcaseToSingleSetSingleton.bitmap);
                    imageView.setCropYCenterOffsetPct(0);
                    imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The activity's postponed enter transition resumes only after the
                            // placeholder has been laid out with its bitmap, so the shared element
                            // lands on a drawn view; any exception, such as a null activity after
                            // detaching, is swallowed.
                            try {getActivity().supportStartPostponedEnterTransition();} catch (Exception e) {};
                            imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
                    imageView.invalidate();
                    imageView.requestLayout();
                }
                // Without this removal, every later layout pass would add another item decoration
                // and replace the adapter.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.fab_single_set:
                //FAB Share Button
                // A set opened by its id has nothing to share until its response arrives.
                if (mSet == null) {
                    break;
                }
                // Plain-text share through a chooser, carrying the set's link and title.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // Marks the activity started from the chooser to be cleared from this task when
                // the task is reset.
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                // The shared text is a fixed search path with the set's id appended.
                shareIntent.putExtra(Intent.EXTRA_TEXT, "http://www.cydedex.com/search/sets/".concat(mSet.getSetId()));
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Shared from Getty Images Android App: ".concat(mSet.getTitle()));
                startActivity(Intent.createChooser(shareIntent, getString(R.string.how_to_share)));
                break;
        }
    }

    private void setupRecycler() {
        // With no item animator, notifyDataSetChanged runs no default change animation over the
        // adapter's own fade-ins.
        mRecycler.setItemAnimator(null);
        mRecycler.setItemViewCacheSize(10);
        mRecycler.addItemDecoration(new SingleSetSpacingDecoration());
        // The adapter receives the recycler itself so that it can size items from its width and
        // height.
        mRecycler.setAdapter(new SingleSetAdapter(mSet.getHeroImageUri(), mAssets, mRecycler, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The layout manager supplies the adapter position of the clicked view, so the
                // hero is 0 and assets keep their list index.
                final int i = mRecycler.getLayoutManager().getPosition(v);
                // Guard against a set whose assets are missing or shorter than the clicked position
                if (mSet.getDownloadedAssets() != null && ((mSet.getDownloadedAssets().size() - 1) >= i) ) {
                    MediaAsset asset = mSet.getDownloadedAssets().get(i);
                    String transitionUri;
                    // Position 0 is the hero item, whose image comes from the set's hero URI
                    // rather than the asset's preview.
                    if (i == 0) {
                        transitionUri = mSet.getHeroImageUri();
                    } else {
                        transitionUri = asset.getPreviewUri();
                    }
                    Bundle b = new Bundle();
                    b.putString(FirebaseAnalytics.Param.CONTENT_TYPE, asset.getAssetFamily());
                    b.putString("location", "CuratedSetGallery");
                    // Logs the selection with the asset family and a fixed location label.
                    mFirebaseAnalytics.logEvent("select_content", b);
                    // Opens the detail screen without a shared-element transition.
                    showADP(mSet, i);
                }
            }
        }));
    }

    /**
     * Posts a metadata request for the set's asset id list with this fragment as requester;
     * onMetadataResponseEvent matches replies by that requester identity. Reads mSet.assets
     * directly, so mSet must be non-null.
     */
    private void retreiveAssets(ArrayList<String> asset) {
        mBus.post(new MetadataRequestEvent(mSet.assets, this));
    }

    /**
     * Requests the whole set by setId; onCuratedSetAssetResponseEvent handles the reply.
     */
    private void retreiveSetData() {
        mBus.post(new CuratedSetAssetRequestEvent(setId));
    }

    @Subscribe
    public void onCuratedSetAssetResponseEvent(CuratedSetAssetResponseEvent event) {
        // Only the response for this fragment's own id is taken; a null setId never matches,
        // because equals(null) returns false.
        if (event.getSet().getSetId().equals(setId)) {
            mSet = event.getSet();
            // The grid is built before metadata arrives, so it shows one empty item until the
            // chained request below is answered.
            setupRecycler();
            retreiveAssets(mSet.assets);
        }
    }

    @Subscribe
    public void onMetadataResponseEvent(MetadataImageResponseEvent event) {
        // The comparison is by identity, so only the reply to this instance's own request is
        // handled even when several fragments are subscribed.
        if (event.getRequester() == this) {
            // The fragment stays subscribed after its view is destroyed, so the view may already
            // be gone.
            if (getView() != null) {
                final ContentLoadingProgressBar bar = (ContentLoadingProgressBar) getView().findViewById(R.id.adpContainerProgress);
                if (bar != null) { bar.hide();}
            }
            // The assets are stored on the set too, because the click handler and showADP read
            // them from mSet rather than mAssets.
            mSet.setDownloadedAssets(event.getAssets());
            mAssets = mSet.getDownloadedAssets();
            mRecycler.setVisibility(View.VISIBLE);
            ((SingleSetAdapter) mRecycler.getAdapter()).assets = mAssets;
            mRecycler.getAdapter().notifyDataSetChanged();
            // Once assets are loaded, the placeholder from the showcase transition is no longer
            // needed.
            removeTransitionPlaceholderImageViewAndCleanUp();
        }
    }

    /**
     * Returns false, meaning no return transition was prepared, when the hero item at position 0
     * is not laid out, for example after scrolling away. Otherwise it overlays the stored showcase
     * bitmap on the hero and finishes the activity with its transition once that overlay has been
     * laid out.
     */
    @TargetApi(21)
    public boolean prepareForCustomBackToShowcaseTransition() {
        //Need to add PercentageCropImageView in preparation for custom shared element transition
        final View itemView = mRecycler.getLayoutManager().findViewByPosition(0);
        if (itemView != null) {
            // Inflating with attach set to true adds the overlay as a child of the hero item's
            // view group.
            getActivity().getLayoutInflater().inflate(R.layout.transition_to_single_set, (ViewGroup) itemView, true);
            final ImageView movingView = (ImageView) itemView.findViewById(R.id.imageView_transitionToSingleSet);
            movingView.setImageBitmap(SingleSetBackToShowcaseSingleton.bitmap);
            movingView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {getActivity().supportFinishAfterTransition();} catch (Exception e) {};
                    movingView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            movingView.invalidate();
            movingView.requestLayout();
            return true;
        }
        return false;
    }

    @Subscribe
    public void onAdpSwipedToNewAssetEvent(AdpSwipedToNewAssetEvent event) {
        if (event != null) {
            // Positions past the loaded assets are dropped; with 12 assets, position 12 is
            // ignored. A valid position is scrolled to and remembered, so the return transition
            // targets the item last swiped to.
            if (mAssets != null && mAssets.size() > event.position && mRecycler != null) {
                mRecycler.smoothScrollToPosition(event.position);
                currentAdpPosition = event.position;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Mirrors the registration in onCreate; after this, no bus responses reach the fragment.
        if(mBus.isRegistered(this)) {mBus.unregister(this);}
        super.onDestroy();
    }

    /**
     * Starts the detail screen without animation, passing a batch of the downloaded assets around
     * the position plus all asset ids; totalCount is added only when downloaded assets exist.
     */
    public void showADP(CuratedSet item, int position) {
        Intent adpIntent = new Intent(getActivity(), AdpActivity.class);
        adpIntent.putExtra("assets", UtilityFunctions.batchForAdp(item.getDownloadedAssets(), position));
        adpIntent.putExtra("searchType", "curatedSet");
        adpIntent.putExtra("assetIds", item.assets);
        adpIntent.putExtra("assetType", "photo");
        adpIntent.putExtra("assetPosition", position);
        if(item.getDownloadedAssets() != null) {
            adpIntent.putExtra("totalCount", item.getDownloadedAssets().size());
        }
        startActivity(adpIntent);
    }

    /**
     * Tries a shared-element transition to the detail screen using the decoded bitmap already in
     * the image cache for uri. It falls back to showADP when there is no cached reference, the
     * image is null or not a static bitmap, or building the options or starting the activity
     * throws.
     */
    protected void customTransitionToAdp(final int position, String uri, final ArrayList<ImageAsset> assets, final int totalCount) {
        // The item at the position must be laid out, because the cast and the later inflate use
        // the result without a null check.
        final ViewGroup itemView = (ViewGroup) mRecycler.getLayoutManager().findViewByPosition(position);
        currentAdpPosition = position;
        CloseableReference<CloseableImage> ref = GettyListImageView.getImageCloseableRefFromBitMapCache(uri, getContext());

        //Incase of error, then opens Asset in ADP without fancy transition
        if(ref == null){
            showADP(mSet, position);
        } else {

            CloseableImage image = ref.get();

            if (image == null){
                // Each fallback closes the reference so the cached image is not held open.
                ref.close();
                showADP(mSet, position);
            } else if (!(image instanceof CloseableStaticBitmap)) {
                ref.close();
                showADP(mSet, position);
            } else {
                final CloseableStaticBitmap closeableStaticBitmap = (CloseableStaticBitmap) image;
                final Bitmap bitmap = closeableStaticBitmap.getUnderlyingBitmap();

                // Bitmap and reference are stored statically so that the detail screen and the
                // return transition can reach them; cleanUpAdpBackToGridTransition closes the
                // reference.
                GridToAdpSingleton.bitmap = bitmap;
                GridToAdpSingleton.ref = ref;//Add reference to keep image cached

                // Adds an overlay image view to the grid item to act as the moving shared element.
                getActivity().getLayoutInflater().inflate(R.layout.transition_to_single_set, itemView, true);
                final PercentageCropImageView movingView = (PercentageCropImageView) itemView.findViewById(R.id.imageView_transitionToSingleSet);
                movingView.setImageBitmap(bitmap);
                movingView.setCropYCenterOffsetPct(0);
                GridToAdpSingleton.movingView = movingView;
                // The activity starts only after the overlay has been laid out; the listener
                // removes itself on every path, so it runs once.
                movingView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    @TargetApi(21)
                    public void onGlobalLayout() {
                        final Intent adpIntent = new Intent(getActivity(), AdpActivity.class);
                        final ActivityOptionsCompat options;
                        final ImageView gridImageView = (ImageView) itemView.findViewById(R.id.grid_imageview);
                        // The real grid image is hidden so that only the moving overlay is
                        // visible; cleanUpAdpBackToGridTransition shows it again.
                        gridImageView.setVisibility(View.INVISIBLE);
                        GridToAdpSingleton.gridImageView = gridImageView;
                        // The name carries the position, for example "to_adp3" for item 3; the
                        // framework pairs shared elements by this name.
                        movingView.setTransitionName("to_adp".concat(String.valueOf(position)));
                        adpIntent.putExtra("isCustomTransition", true);

                        try {
                            options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), movingView, movingView.getTransitionName());
                        } catch (Exception e) {
                            showADP(mSet, position);
                            movingView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            return;
                        }
                        adpIntent.putExtra("isCustomTransition", true);
                        adpIntent.putExtra("assets", assets);
                        adpIntent.putExtra("assetIds", mSet.assets);
                        adpIntent.putExtra("assetPosition", position);
                        adpIntent.putExtra("totalCount", totalCount);
                        try {
                            // The options bundle carries the scene-transition animation built from
                            // the overlay.
                            getActivity().startActivity(adpIntent,options.toBundle());
                        } catch (Exception e) {
                            showADP(mSet, position);
                        }
                        movingView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
                movingView.invalidate();
                movingView.requestLayout();
            }

        }
    }

    /**
     * Prepares the grid item at currentAdpPosition as the target of the return from the detail
     * screen. If that item is off screen, it scrolls there first and prepares the item on the next
     * global layout.
     */
    @TargetApi(21)
    public void setupForReenter() {
        View viewForPosition = mRecycler.getLayoutManager().findViewByPosition(currentAdpPosition);

        //Incase position is not on screen, we'll need to post and setup on global layout
        if (viewForPosition ==  null) {
            // Scrolling first lets the lookup after the next layout find the item's view.
            scrollToAdpPosition();
            getView().invalidate();
            getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    View viewForPosition = mRecycler.getLayoutManager().findViewByPosition(currentAdpPosition);
                    setupItemViewForReenter(viewForPosition);
                    getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            getView().requestLayout();
        }
        else {
            setupItemViewForReenter(viewForPosition);
        }
    }

    /**
     * Undoes the grid-to-detail transition state: shows the grid image again, removes the overlay
     * from the item at currentAdpPosition and clears every GridToAdpSingleton field.
     */
    protected void cleanUpAdpBackToGridTransition() {
        if (GridToAdpSingleton.gridImageView != null) {
            GridToAdpSingleton.gridImageView.setVisibility(View.VISIBLE);
        }
        View viewForPosition = mRecycler.getLayoutManager().findViewByPosition(currentAdpPosition);

        if (viewForPosition != null) {
            ImageView imageView = (ImageView) viewForPosition.findViewById(R.id.imageView_transitionToSingleSet);
            ((ViewGroup) viewForPosition).removeView(imageView);
        }
        GridToAdpSingleton.bitmap = null;
        GridToAdpSingleton.movingView = null;
        GridToAdpSingleton.gridImageView = null;
        // Clearing the reference after closing it means a second call, for example after both end
        // and cancel, does not close it again.
        if (GridToAdpSingleton.ref != null) {
            GridToAdpSingleton.ref.close();
            GridToAdpSingleton.ref = null;
        }
    }

    /**
     * Overlays GridToAdpSingleton.bitmap on the item and names it "to_grid" plus the position,
     * such as "to_grid5". It hides the grid image, resumes the postponed transition after layout
     * and installs the shared-element mapping and a reenter transition whose end or cancel calls
     * cleanUpAdpBackToGridTransition.
     */
    @TargetApi(21)
    protected void setupItemViewForReenter(View itemView) {
        getActivity().getLayoutInflater().inflate(R.layout.transition_to_single_set, (ViewGroup) itemView, true);
        final ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView_transitionToSingleSet);
        imageView.setTransitionName("to_grid".concat(String.valueOf(currentAdpPosition)));
        imageView.setImageBitmap(GridToAdpSingleton.bitmap);
        final ImageView gridImageView = (ImageView) itemView.findViewById(R.id.grid_imageview);
        gridImageView.setVisibility(View.INVISIBLE);
        GridToAdpSingleton.gridImageView = gridImageView;
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {getActivity().supportStartPostponedEnterTransition(); } catch(Exception e) {};
                imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        imageView.invalidate();
        imageView.requestLayout();
        getActivity().setExitSharedElementCallback(new SharedElementCallback() {
            @Override
            @TargetApi(21)
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                // Only when no names are supplied is the overlay added under its own name, so the
                // return transition still has a target; a non-empty mapping is left unchanged.
                if (names.isEmpty()) {
                    names.add(imageView.getTransitionName());
                    sharedElements.put(imageView.getTransitionName(), imageView);
                }
                try{ super.onMapSharedElements(names, sharedElements); } catch(Exception e) {};
            }
        });
        // The reenter uses the same transition resource as the showcase-to-set entry.
        final Transition transition = TransitionInflater.from(getContext()).inflateTransition( R.transition.showcase_to_single_set);
        transition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {}
            @Override
            public void onTransitionEnd(Transition transition) {
                cleanUpAdpBackToGridTransition();
            }
            @Override
            public void onTransitionCancel(Transition transition) {
                cleanUpAdpBackToGridTransition();
            }
            @Override
            public void onTransitionPause(Transition transition) {}
            @Override
            public void onTransitionResume(Transition transition) {}
        });
        // The listener is attached before the transition is installed on the window, so its end
        // and cancel are always seen.
        getActivity().getWindow().setSharedElementReenterTransition(transition);
    }


    private void removeTransitionPlaceholderImageViewAndCleanUp() {
        // The placeholder is removed only when assets are loaded. Its bitmap and reference move
        // from the showcase singleton to the back-to-showcase singleton so the return transition
        // can reuse them. Without a view (destroyed while still registered) there is nothing to remove.
        if (getView() == null) {
            return;
        }
        ImageView imageView = (ImageView) getView().findViewById(R.id.imageView_targetForTransition);
        if (imageView != null && mSet.getDownloadedAssets() != null) {
            ((RelativeLayout) getView()).removeView(imageView);
            SingleSetBackToShowcaseSingleton.ref = ShowcaseToSingleSetSingleton.ref;
            ShowcaseToSingleSetSingleton.ref = null;
            SingleSetBackToShowcaseSingleton.bitmap = ShowcaseToSingleSetSingleton.bitmap;
            ShowcaseToSingleSetSingleton.bitmap = null;
            ShowcaseToSingleSetSingleton.clean();
        }
    }

    /**
     * Requires the window to have a shared-element enter transition. At the end, the listener
     * shows the grid, removes the placeholder, notifies SingleSetActivity and removes itself. On
     * cancel, it only cleans the showcase singleton and stays attached.
     */
    @TargetApi(21)
    private void setupTransitionListenerForEnter() {
        final Transition transition = getActivity().getWindow().getSharedElementEnterTransition();
        transition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {}

            @Override
            public void onTransitionEnd(Transition transition) {
                // This and the metadata response both show the grid and try to remove the
                // placeholder; removal needs downloaded assets, so whichever comes second removes
                // it.
                mRecycler.setVisibility(View.VISIBLE);
                removeTransitionPlaceholderImageViewAndCleanUp();
                Activity activity = getActivity();
                if (activity != null && activity instanceof SingleSetActivity) {
                    ((SingleSetActivity) activity).customTransitionFinished();
                }
                transition.removeListener(this);
            }

            @Override
            public void onTransitionCancel(Transition transition) {
                ShowcaseToSingleSetSingleton.clean();
            }

            @Override
            public void onTransitionPause(Transition transition) {}

            @Override
            public void onTransitionResume(Transition transition) {}
        });
    }


    /**
     * Jumps straight to the position, unlike the smooth scroll used for swipes.
     */
    public void scrollToAdpPosition() {
        mRecycler.scrollToPosition(currentAdpPosition);
    }

    /**
     * Position 0 is a full-width hero item showing heroUrl; the other positions are half-width
     * previews sized from asset dimensions. Sizes are cached per position, and positions 1 to 6
     * fade and slide in once, when their image first loads.
     */
    private static class SingleSetAdapter extends RecyclerView.Adapter<SingleSetAdapter.ListItemHolder> {

        public ArrayList<ImageAsset> assets;
        private View.OnClickListener mOnClickListener;
        private String mHeroUrl;
        private RecyclerView mInnerRecycler;
        /**
         * Sizes by position, computed once the recycler has a non-zero width and reused on every
         * rebind.
         */
        private HashMap<Integer, AssetGridSize> mGridSizes = new HashMap<>();
        /**
         * Start delay per position in milliseconds; position 4 waits 100 ms.
         */
        private int delayMultiplier = 25;
        /**
         * Positions that have already animated, so that rebinding them shows the image without
         * animation.
         */
        private HashSet<Integer> animationTable = new HashSet<>();
        private boolean shouldAnimate;

        public SingleSetAdapter(String heroUrl, ArrayList<ImageAsset> mAsset, RecyclerView rec, View.OnClickListener onClickListener) {
            assets = mAsset;
            mInnerRecycler = rec;
            mHeroUrl = heroUrl;
            mOnClickListener = onClickListener;
        }


        @Override
        public int getItemCount() {
            // With no assets, one item is still reported; onBindViewHolder leaves it unbound, so
            // it stays empty while loading.
            return assets == null ? 1 : assets.size();
        }

        @Override
        public ListItemHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            final View view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_image_view_container, parent, false);
            final ListItemHolder vh = new ListItemHolder(view);
            // Every item view shares the fragment's click listener, which finds the position from
            // the clicked view.
            view.setOnClickListener(mOnClickListener);
            return vh;
        }

        @Override
        public void onBindViewHolder(final ListItemHolder holder, final int position) {
            AssetGridSize gridSize;
            if (assets != null) {
                final MediaAsset mAsset = assets.get(position);
                gridSize = mGridSizes.get(position);
                // Sizing is skipped while the recycler has width 0 before its first layout; the
                // item keeps its inflated size and is sized on a later bind.
                if (gridSize == null && mInnerRecycler != null && mInnerRecycler.getWidth() != 0) {
                    if (position == 0) {
                        // The hero takes the full recycler width and half its height; a 1080x1600
                        // recycler gives 1080x800.
                        mGridSizes.put(position, new AssetGridSize(mInnerRecycler.getWidth(), (int) (mInnerRecycler.getHeight()*0.50) ));
                        gridSize = mGridSizes.get(position);
                    } else {
                        // Other items get a size from their maximum dimensions, the recycler width
                        // and a column count of 2.
                        gridSize = GridAssetSizeHelper.sizeForAsset(mAsset.getMaxWidth(), mAsset.getMaxHeight(), mInnerRecycler.getWidth(), 2, holder.itemView.getContext());
                        mGridSizes.put(position, gridSize);
                    }
                }

                if (gridSize != null ) {
                    final ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                    // Non-hero items get 8 dp of extra height, 16 px at density 2; the hero gets
                    // none.
                    final int spacing = position == 0 ?  0 : (int) UtilityFunctions.convertDpToPixel(8.0f, holder.itemView.getContext());
                    params.height =  gridSize.height + spacing;
                    params.width = gridSize.width;
                    holder.itemView.setLayoutParams(params);
                }

                holder.itemView.setTag(position);
                final StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();

                //Reset alpha; items that animate in are set back to 0 alpha below
                holder.itemView.setAlpha(1.0f);
                if (position == 0) {
                    // Full span makes the hero cross both columns; it is set to false for other
                    // positions because recycled views may carry it over.
                    layoutParams.setFullSpan(true);
                    if(mHeroUrl!= null) {
                        holder.mImageView.setImageURI(Uri.parse(mHeroUrl));
                    }
                } else {
                    layoutParams.setFullSpan(false);
                    if(mAsset.getPreviewUri() != null) {
                        // Positions above 6 and positions that have already animated load
                        // directly. Positions 1 to 6 on first bind start transparent and animate
                        // once their image loads.
                        if (animationTable.contains(position) || position > 6) {
                            if(mAsset.getPreviewUri() != null) {
                                holder.mImageView.setImageURI(mAsset.getPreviewUri());
                            }
                        } else {
                            holder.itemView.setAlpha(0.0f);
                            if(mAsset.getPreviewUri()!= null) {
                                holder.mImageView.setImageURIWithCallback(Uri.parse(mAsset.getPreviewUri()), new GettyListImageViewCallback() {
                                    @Override
                                    public void ImageLoaded() {
                                        // The check stops a later load callback, such as one from
                                        // a quick rebind, from running the animation a second
                                        // time.
                                        if (!animationTable.contains(position)) {
                                            animateItemForPosition(position, holder.itemView);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }

        /**
         * Slides the view up from 150 px to 0 over 250 ms and fades it from 0 to 1 over 1050 ms,
         * with both delayed by 25 ms per position; position 3 starts after 75 ms. Then records the
         * position so it never animates again.
         */
        private void animateItemForPosition(int position, View view) {
            ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(view,View.TRANSLATION_Y, new float[] {150,0});
            translateAnimator.setDuration(250L);
            translateAnimator.setInterpolator(new LinearOutSlowInInterpolator());
            if (position > 6) {
                translateAnimator.setStartDelay(delayMultiplier*2); //So that items past the sixth don't wait too long
            } else {
                translateAnimator.setStartDelay(delayMultiplier*position);
            }
            translateAnimator.start();

            ObjectAnimator alpha = ObjectAnimator.ofFloat(view, View.ALPHA, new float[] {0f,1f});
            alpha.setDuration(1050L);
            alpha.setInterpolator(new LinearOutSlowInInterpolator());
            if (position > 6) {
                alpha.setStartDelay(delayMultiplier*2);
            } else {
                alpha.setStartDelay(delayMultiplier*position);
            }
            alpha.start();
            animationTable.add(position);
        }

        /**
         * Holds the grid image view and sets its focus point to the centre of the top edge, which
         * the drawee hierarchy uses when cropping with a focus-crop scale type.
         */
        public static class ListItemHolder extends RecyclerView.ViewHolder {

            public GettyListImageView mImageView;

            public ListItemHolder(View itemView) {
                super(itemView);
                mImageView = (GettyListImageView) itemView.findViewById(R.id.grid_imageview);
                mImageView.getHierarchy().setActualImageFocusPoint(new PointF(.5f, 0f));
            }
        }
    }
}
