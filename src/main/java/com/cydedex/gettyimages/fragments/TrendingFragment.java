/*
 * Shows a list of trending assets in a two-column staggered grid whose first cell is a full-width
 * hero image, opens the asset detail screen on tap, and runs shared-element transitions into and
 * out of this screen. The asset list travels in the arguments bundle built by newInstance and read
 * in onCreate, and onViewCreated builds the recycler and its adapter from it. Swipe events from
 * the detail screen arrive on the default EventBus and update currentAdpPosition, which
 * setupForReenter and cleanUpAdpBackToGridTransition later use to find the grid cell for the
 * return transition. Transition bitmaps and references are passed through static singleton fields,
 * which this code hands over and clears once a transition ends or is cancelled. isCustomTransition
 * must be set before onCreate runs for the enter listener and the placeholder image to be set up.
 */
package com.cydedex.gettyimages.fragments;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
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

import com.cydedex.androidconnect.events.AdpSwipedToNewAssetEvent;
import com.cydedex.androidconnect.interfaces.IStaggeredGridItem;
import com.cydedex.androidconnect.model.AssetGridSize;
import com.cydedex.androidconnect.model.CuratedSet;
import com.cydedex.androidconnect.model.GridAssetSizeHelper;
import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.androidconnect.model.TrendingAsset;
import com.cydedex.androidconnect.utilities.UtilityFunctions;
import com.cydedex.gettyimages.R;
import com.cydedex.gettyimages.SingleSetSpacingDecoration;
import com.cydedex.gettyimages.activities.AdpActivity;
import com.cydedex.gettyimages.activities.TrendingActivity;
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

public class TrendingFragment extends Fragment {
    public String setId;
    /**
     * Bundle key under which newInstance stores the asset list and onCreate reads it back.
     */
    private static final String sTrendingAssets = "trendingFragment.trendingAssets";
    private static final int sVIEW_TYPE1 = 1;
    private static final int sVIEW_TYPE2 = 2;
    protected FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Read in onCreate and in the first global layout pass, so it has to be set before the
     * fragment is created to take effect.
     */
    public boolean isCustomTransition = false;

    /**
     * Adapter position of the asset last shown by the detail screen, updated by swipe events; it
     * starts at 0, the hero cell.
     */
    private int currentAdpPosition;
    private ArrayList<ImageAsset> mAssets;
    public RecyclerView mRecycler;
    /**
     * setupRecycler reads element 0 for the hero URL, so the list must hold at least one asset.
     */
    private ArrayList<TrendingAsset> mTrendingAssets;
    private EventBus mBus = EventBus.getDefault();
    private FloatingActionButton mFloatingActionButton;

    public TrendingFragment() {

    }

    /**
     * The list is stored in the arguments bundle rather than a field so the framework can restore
     * it when it re-creates the fragment.
     */
    public static TrendingFragment newInstance(ArrayList<TrendingAsset> trendingAssets) {
        TrendingFragment tf = new TrendingFragment();
        Bundle b = new Bundle();
        b.putParcelableArrayList(sTrendingAssets, trendingAssets);
        tf.setArguments(b);
        return tf;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments bundle that newInstance sets; a fragment built through the bare
        // constructor has none.
        mTrendingAssets = getArguments().getParcelableArrayList(sTrendingAssets);
        // The guard keeps a second onCreate from registering again, which EventBus rejects with an
        // exception.
        if (!mBus.isRegistered(this)) {
            mBus.register(this);
        }
        // getActivity() is already attached here, so the listener can be added to its window's
        // shared-element enter transition.
        if(isCustomTransition) {
            setupTransitionListenerForEnter();
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mRoot = inflater.inflate(R.layout.fragment_trending, null, false);
        return mRoot;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecycler = (RecyclerView) view.findViewById(R.id.trending_recycler);

        // GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS lets the layout manager move cells between the two
        // columns to close gaps left by uneven cell heights.
        StaggeredGridLayoutManager layout = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layout.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        mRecycler.setLayoutManager(layout);
        setupRecycler();

        // Waits for the first layout so the root and recycler heights are known; the listener
        // removes itself at the end so it runs once.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The progress bar sits 70% of the way down the root, e.g. a 1000 px tall root
                // gives a top margin of 700 px.
                int top = (int) (view.getHeight() * 0.7);
                ContentLoadingProgressBar bar = (ContentLoadingProgressBar) view.findViewById(R.id.adpContainerProgress);
                RelativeLayout.LayoutParams barParams = (RelativeLayout.LayoutParams) bar.getLayoutParams();
                barParams.setMargins(0, top, 0, 0);
                bar.setLayoutParams(barParams);
                bar.invalidate();
                bar.requestLayout();
                bar.setIndeterminate(true);
                bar.bringToFront();
                // The bar is configured and positioned but left hidden.
                bar.hide();
                if(isCustomTransition && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    final PercentageCropImageView imageView = (PercentageCropImageView) view.findViewById(R.id.imageView_targetForTransition);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                    // The placeholder is half the recycler height minus 8 dp, e.g. a 1600 px
                    // recycler at density 2 gives 800 − 16 = 784 px.
                    params.height = (int) (mRecycler.getHeight() * 0.5) - (int)UtilityFunctions.convertDpToPixel(8, getActivity());
                    imageView.setLayoutParams(params);
                    imageView.setImageBitmap(ShowcaseToSingleSetSingleton.bitmap);
                    imageView.setCropYCenterOffsetPct(0f);

                    ViewTreeObserver viewTreeObserver = imageView.getViewTreeObserver();
                    // The postponed enter transition is resumed only after the placeholder holding
                    // the bitmap has been laid out, so the shared element has real bounds to
                    // animate to. Exceptions are swallowed, e.g. when getActivity() returns null
                    // because the fragment was detached.
                    viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            try {
                                getActivity().supportStartPostponedEnterTransition();
                            } catch (Exception e) {

                            }
                            imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
                    imageView.invalidate();imageView.requestLayout();
                }
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void setupRecycler() {
        mRecycler.setHasFixedSize(false);
        // With no item animator the default change animations are off; the adapter runs its own
        // slide and fade instead.
        mRecycler.setItemAnimator(null);
        // Keeps up to ten off-screen cells bound so scrolling back does not rebind them.
        mRecycler.setItemViewCacheSize(10);
        mRecycler.addItemDecoration(new SingleSetSpacingDecoration());
        // The hero URL comes from the first asset, and the full list is also passed, so position 0
        // is both the hero cell and asset 0.
        mRecycler.setAdapter(new SingleSetAdapter(mTrendingAssets.get(0).getHeroImageUri(), mTrendingAssets, mRecycler, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle params = new Bundle();
                mFirebaseAnalytics.logEvent("TRENDING_ASSET_SELECTED", params);
                Intent intent = new Intent(getContext(), AdpActivity.class);
                intent.putExtra("assetIds", TrendingAsset.getIds(mTrendingAssets));
                // The layout position of the tapped cell indexes straight into the id list, so
                // tapping the hero sends position 0.
                intent.putExtra("assetPosition", mRecycler.getChildLayoutPosition(v));
                intent.putExtra("assetType", "photo");
                intent.putExtra("totalCount", mTrendingAssets.size());
                startActivity(intent);
            }
        }));
    }

    @TargetApi(21)
    public boolean prepareForCustomBackToShowcaseTransition() {
        boolean prepared = false;
        final View itemView = mRecycler.getLayoutManager().findViewByPosition(0);
        if (itemView != null) {
            // attachToRoot is true, so the overlay becomes a child of the cell; this relies on the
            // cell's root being a ViewGroup.
            getActivity().getLayoutInflater().inflate(R.layout.transition_to_single_set, (ViewGroup)itemView, true);
            final ImageView movingView = (ImageView) itemView.findViewById(R.id.imageView_transitionToSingleSet);
            movingView.setImageBitmap(SingleSetBackToShowcaseSingleton.bitmap);
            ViewTreeObserver viewTreeObserver = movingView.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        getActivity().supportFinishAfterTransition();
                    } catch (Exception e) {

                    }
                    movingView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            movingView.invalidate();movingView.requestLayout();
            prepared = true;
        }
        return prepared;
    }

    /**
     * Keeps the grid in step with swipes on the detail screen so the return transition targets the
     * cell of the asset shown last.
     */
    @Subscribe
    public void onAdpSwipedToNewAssetEvent(AdpSwipedToNewAssetEvent event) {
        // Ignores events past the end of the trending list and events that arrive before the
        // recycler exists.
        if(event != null && mTrendingAssets != null && mTrendingAssets.size() > event.position && mRecycler !=null) {
            mRecycler.smoothScrollToPosition(event.position);
            currentAdpPosition = event.position;
        }
    }

    @Override
    public void onDestroy() {
        // Mirrors the registration in onCreate so the bus holds no reference to a destroyed
        // fragment.
        if (mBus.isRegistered(this)) {
            mBus.unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Opens the detail screen for a curated set at the given position; totalCount is only sent
     * when the set has downloaded assets.
     */
    public void showADP(CuratedSet item, int position) {
        Intent adpIntent = new Intent(getActivity(), AdpActivity.class);
        adpIntent.putExtra("assets", item.getDownloadedAssets());
        adpIntent.putExtra("searchType", "curatedSet");
        adpIntent.putExtra("assetIds", item.assets);
        adpIntent.putExtra("assetPosition", position);
        if (item.getDownloadedAssets() != null) {
            adpIntent.putExtra("totalCount", item.getDownloadedAssets().size());
        }
        startActivity(adpIntent);
    }

    @TargetApi(21)
    public void setupForReenter() {
        View viewForPosition = mRecycler.getLayoutManager().findViewByPosition(currentAdpPosition);
        if (viewForPosition == null) {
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
        } else {
            setupItemViewForReenter(viewForPosition);
        }
    }

    /**
     * Reverses setupItemViewForReenter: shows the real grid image again, removes the overlay from
     * the cell if that cell is still laid out, clears the singleton fields and closes the held
     * reference before dropping it.
     */
    protected void cleanUpAdpBackToGridTransition() {
        if(GridToAdpSingleton.gridImageView!=null) {
            GridToAdpSingleton.gridImageView.setVisibility(View.VISIBLE);
        }
        View viewForPosition = mRecycler.getLayoutManager().findViewByPosition(currentAdpPosition);
        if(viewForPosition != null) {
            final ImageView imageView = (ImageView)viewForPosition.findViewById(R.id.imageView_transitionToSingleSet);
            ((ViewGroup) viewForPosition).removeView(imageView);
        }
        GridToAdpSingleton.bitmap = null;
        GridToAdpSingleton.movingView = null;
        GridToAdpSingleton.gridImageView = null;
        if(GridToAdpSingleton.ref!=null) {
            GridToAdpSingleton.ref.close();
            GridToAdpSingleton.ref = null;
        }
    }

    @TargetApi(21)
    protected void setupItemViewForReenter(View itemView) {
        getActivity().getLayoutInflater().inflate(R.layout.transition_to_single_set, (ViewGroup)itemView, true);
        final ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView_transitionToSingleSet);
        // The name is built from the position, e.g. position 5 gives "to_grid5".
        imageView.setTransitionName("to_grid".concat(String.valueOf(currentAdpPosition)));
        imageView.setImageBitmap(GridToAdpSingleton.bitmap);

        ImageView gridImageView = ((ImageView) itemView.findViewById(R.id.grid_imageview));
        gridImageView.setVisibility(View.INVISIBLE);
        // Saved so cleanup can make the grid image visible again after the transition.
        GridToAdpSingleton.gridImageView = gridImageView;

        ViewTreeObserver viewTreeObserver = imageView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    getActivity().supportStartPostponedEnterTransition();
                } catch (Exception e) {

                }
                imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        imageView.invalidate();imageView.requestLayout();

        getActivity().setExitSharedElementCallback(new SharedElementCallback() {
            @Override
            @TargetApi(21)
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                // The overlay is added only when the framework supplied no names, making it the
                // sole shared element under its own name; mappings already given are left
                // unchanged.
                if (names.isEmpty()) {
                    names.add(imageView.getTransitionName());
                    sharedElements.put(imageView.getTransitionName(), imageView);
                }
                // Exceptions from the base mapping are swallowed so a failed mapping does not stop
                // the return.
                try {
                    super.onMapSharedElements(names, sharedElements);
                } catch (Exception e) {

                }
            }
        });

        Transition transition = TransitionInflater.from(getContext()).inflateTransition(R.transition.showcase_to_single_set);
        transition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {

            }

            @Override
            public void onTransitionEnd(Transition transition) {
                // Cleanup runs on both end and cancel, and each listener removes itself so it
                // fires once.
                cleanUpAdpBackToGridTransition();
                transition.removeListener(this);
            }

            @Override
            public void onTransitionCancel(Transition transition) {
                cleanUpAdpBackToGridTransition();
                transition.removeListener(this);
            }

            @Override
            public void onTransitionPause(Transition transition) {

            }

            @Override
            public void onTransitionResume(Transition transition) {

            }
        });
        // Replaces the window's shared-element reenter transition with the one inflated above, so
        // the cleanup listener goes with it.
        getActivity().getWindow().setSharedElementReenterTransition(transition);
    }

    private void removeTransitionPlaceholderImageViewAndCleanUp() {
        // Runs after the enter transition ends. If the placeholder is present it is removed from
        // the root, which relies on the root being a RelativeLayout, and the ref and bitmap move
        // from ShowcaseToSingleSetSingleton into SingleSetBackToShowcaseSingleton so the back
        // transition can reuse them. If the placeholder is already gone, the singletons are left
        // as they are.
        ImageView imageView = ((ImageView)getView().findViewById(R.id.imageView_targetForTransition));
        if(imageView != null) {
            ((RelativeLayout)getView()).removeView(imageView);
            // Each value is copied before the source field is nulled, and clean() runs last, so
            // clean() can no longer reach the ref and bitmap through those fields.
            SingleSetBackToShowcaseSingleton.ref = ShowcaseToSingleSetSingleton.ref;
            ShowcaseToSingleSetSingleton.ref = null;
            SingleSetBackToShowcaseSingleton.bitmap = ShowcaseToSingleSetSingleton.bitmap;
            ShowcaseToSingleSetSingleton.bitmap = null;
            ShowcaseToSingleSetSingleton.clean();
        }
    }

    @TargetApi(21)
    private void setupTransitionListenerForEnter() {
        Transition transition = getActivity().getWindow().getSharedElementEnterTransition();
        transition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {

            }

            @Override
            public void onTransitionEnd(Transition transition) {
                // The recycler is made visible only once the shared element has landed on the
                // placeholder.
                mRecycler.setVisibility(View.VISIBLE);
                removeTransitionPlaceholderImageViewAndCleanUp();
                Activity activity = getActivity();
                // Only a TrendingActivity host is told; any other activity is skipped.
                if (activity != null && activity instanceof TrendingActivity) {
                    ((TrendingActivity) activity).customTransitionFinished();
                }
                transition.removeListener(this);
            }

            @Override
            public void onTransitionCancel(Transition transition) {
                // On cancel the singleton is cleaned, but the placeholder stays and the recycler's
                // visibility is not changed.
                ShowcaseToSingleSetSingleton.clean();
                transition.removeListener(this);
            }

            @Override
            public void onTransitionPause(Transition transition) {

            }

            @Override
            public void onTransitionResume(Transition transition) {

            }
        });
    }

    public void scrollToAdpPosition() {
        // Jumps without animation, unlike the smooth scroll used for swipe events.
        mRecycler.scrollToPosition(currentAdpPosition);
    }

    /**
     * Declared static, so it holds no reference to the fragment; it caches a size per position and
     * gives the hero cell the full width.
     */
    private static class SingleSetAdapter extends RecyclerView.Adapter<SingleSetAdapter.ListItemHolder> {
        /**
         * Sizes are cached by position and computed only once the recycler has a width; nothing in
         * this class clears them.
         */
        private HashMap<Integer, AssetGridSize> mGridSizes = new HashMap<>();
        private RecyclerView mInnerRecycler;
        private String mHeroUrl;
        public ArrayList<?extends IStaggeredGridItem> assets;
        /**
         * Start delay step in milliseconds for each position of the entrance animation.
         */
        private int delayMultiplier = 50;
        /**
         * Positions that have already run their entrance animation, so each one animates at most
         * once for this adapter.
         */
        private HashSet<Integer> animationTable = new HashSet<Integer>();

        private View.OnClickListener mOnClickListener;
        private boolean shouldAnimate;

        public SingleSetAdapter(String heroUrl, ArrayList<?extends IStaggeredGridItem> mAsset, RecyclerView rec,  View.OnClickListener onClickListener) {
            this.assets = mAsset;
            this.mInnerRecycler = rec;
            this.mHeroUrl = heroUrl;
            mOnClickListener = onClickListener;
        }

        @Override
        public int getItemCount() {
            // A null list is reported as a single item.
            return assets == null ? 1 : assets.size();
        }

        @Override
        public ListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.grid_image_view_container, parent, false);

            ListItemHolder vh = new ListItemHolder(view);
            // Every cell shares the one listener, which works out the position from the clicked
            // view.
            view.setOnClickListener(mOnClickListener);
            return vh;
        }

        @Override
        public void onBindViewHolder(final ListItemHolder holder, final int position) {
            final IStaggeredGridItem asset = assets.get(position);
            AssetGridSize gridSize = mGridSizes.get(position);
            // Before the recycler's first layout its width is 0, so no size is cached and the cell
            // keeps the size from its inflated layout.
            if(gridSize==null && mInnerRecycler != null && mInnerRecycler.getWidth() != 0) {
                if (position == 0) {
                    // The hero item spans the full width and half the recycler height
                    mGridSizes.put(position, new AssetGridSize(mInnerRecycler.getWidth(), (int) (mInnerRecycler.getHeight() * .5)));
                    gridSize = mGridSizes.get(position);
                } else {
                    // Other cells are sized by the helper from the asset's maximum dimensions, the
                    // recycler width and two columns.
                    gridSize = GridAssetSizeHelper.sizeForAsset(asset.getMaxWidth(), asset.getMaxHeight(), mInnerRecycler.getWidth(), 2, holder.itemView.getContext());
                    mGridSizes.put(position, gridSize);
                }
            }

            if(gridSize!=null) {
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                int i;
                // Cells other than the hero get 8 dp of extra height, e.g. a 300 px cell at
                // density 2 becomes 316 px.
                if(position==0) {
                    i = 0;
                } else {
                    i = (int)UtilityFunctions.convertDpToPixel(8, holder.itemView.getContext());
                }
                params.height = gridSize.height + i;
                params.width = gridSize.width;
                holder.itemView.setLayoutParams(params);
            }


            holder.itemView.setTag(position);
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            holder.itemView.setAlpha(1f);
            if (position == 0) {
                layoutParams.setFullSpan(true);
                holder.mImageView.setImageURI(Uri.parse(mHeroUrl));
            } else {
                layoutParams.setFullSpan(false);
                // Only positions 1 to 6 fade in, and only the first time they are bound: the cell
                // is hidden at alpha 0 and animated once its image has loaded.
                if (!animationTable.contains(position) && position<7) {
                    holder.itemView.setAlpha(0);
                    holder.mImageView.setImageURIWithCallback(Uri.parse(asset.getHeroImageUri()), new GettyListImageViewCallback() {
                        @Override
                        public void ImageLoaded() {
                            // Checked again because the load callback can fire after an earlier
                            // bind of the same position has already run its animation.
                            if (!animationTable.contains(position)) {
                                animateItemForPosition(position, holder.itemView);
                            }
                        }
                    });
                } else {
                    // Positions from 7 on, and any that have already animated, load at full alpha
                    // with no entrance animation.
                    holder.mImageView.setImageURI(asset.getHeroImageUri());
                }
            }
        }

        private void animateItemForPosition(int position, View view) {
            // Slides the cell up from 150 px over 250 ms and fades it in over 1050 ms, both
            // delayed 50 ms per position, so position 3 waits 150 ms; positions above 6 use a 100
            // ms delay.
            ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 150, 0);
            translateAnimator.setDuration(250);
            translateAnimator.setInterpolator(new LinearOutSlowInInterpolator());
            if (position > 6) {
                translateAnimator.setStartDelay(delayMultiplier * 2);
            } else {
                translateAnimator.setStartDelay(delayMultiplier * position);
            }
            translateAnimator.start();

            ObjectAnimator alpha = ObjectAnimator.ofFloat(view, View.ALPHA, 0, 1);
            alpha.setDuration(1050);
            alpha.setInterpolator(new LinearOutSlowInInterpolator());
            if (position > 6) {
                alpha.setStartDelay(delayMultiplier * 2);
            } else {
                alpha.setStartDelay(delayMultiplier * position);
            }
            alpha.start();
            // Recorded after the animators start, so later binds of this position skip the
            // animation.
            animationTable.add(position);
        }

        public static class ListItemHolder extends RecyclerView.ViewHolder {
            public GettyListImageView mImageView;

            public ListItemHolder(View itemView) {
                super(itemView);
                mImageView = (GettyListImageView) itemView.findViewById(R.id.grid_imageview);
                // The focus point sits at the horizontal centre of the top edge, so when the image
                // is focus-cropped its top is kept in view.
                mImageView.getHierarchy().setActualImageFocusPoint(new PointF(0.5f, 0f));
            }
        }
    }
}
