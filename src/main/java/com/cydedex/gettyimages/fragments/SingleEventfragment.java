/*
 * Shows the images of one event in a two-column staggered grid with a full-width hero cell on top,
 * and drives the shared-element transitions into and out of that grid. After the first layout the
 * fragment places a progress bar, installs an adapter over an empty list and posts a metadata
 * request on the EventBus tagged with itself; the matching response swaps the real list into the
 * adapter. Tapping a cell opens AdpActivity at that position, and swipe events coming back update
 * currentAdpPosition, which the re-enter setup and its cleanup use to find the grid cell. Bitmaps,
 * views and refs for the transitions travel through static singleton fields, which the cleanup
 * methods clear.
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
import com.cydedex.androidconnect.events.EventsMetadataRequestEvent;
import com.cydedex.androidconnect.events.MetadataImageResponseEvent;
import com.cydedex.androidconnect.model.AssetGridSize;
import com.cydedex.androidconnect.model.GridAssetSizeHelper;
import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.androidconnect.utilities.LoginStorageUtils;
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
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SingleEventfragment extends Fragment {

    /**
     * Assigned in onViewCreated; most methods below dereference it without a null check, so they
     * must run only after the view exists.
     */
    public RecyclerView mRecycler;
    /**
     * Read from the arguments in onCreate; when null, no adapter is installed and no request is
     * posted.
     */
    public String eventId;
    private EventBus mBus = EventBus.getDefault();
    /**
     * Starts at 0 and changes only through swipe events whose position lies inside mAssets; it
     * picks the grid cell used for the return transition.
     */
    private int currentAdpPosition;
    /**
     * Starts null, becomes an empty list before the request, then is replaced wholesale by the
     * response list, which the adapter also receives.
     */
    private ArrayList<ImageAsset> mAssets;
    /**
     * Set only from the metadata response and forwarded unchanged to AdpActivity.
     */
    private ArrayList<String> mAssetIds;

    protected FirebaseAnalytics mFirebaseAnalytics;

    private static final String sEventId = "singleeventfragment.eventId";

    /**
     * Puts the id in the arguments bundle so it survives fragment recreation, where onCreate reads
     * it back.
     */
    public static SingleEventfragment newInstance(String eventId) {
        SingleEventfragment fragment = new SingleEventfragment();
        Bundle args = new Bundle();
        args.putString(sEventId, eventId);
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
        // Reads the arguments without a null check, so the fragment must be created through
        // newInstance.
        eventId = getArguments().getString(sEventId);
        // The EventBus throws if the same subscriber registers twice, so the check keeps a
        // repeated onCreate harmless.
        if (!mBus.isRegistered(this)){
            mBus.register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mRoot = inflater.inflate(R.layout.fragment_single_event, null, false);
        return mRoot;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecycler = (RecyclerView) view.findViewById(R.id.single_set_recycler);
        // Two vertical columns. This gap strategy lets the manager move items between spans to close
        // gaps.
        StaggeredGridLayoutManager layout = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layout.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        mRecycler.setLayoutManager(layout);
        mRecycler.setHasFixedSize(false);
        // The bar's margin depends on the view height, which is known only after layout; the
        // listener removes itself, so this block runs once.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The bar sits at 70% of the view height, e.g. a 2000 px tall view gives a 1400 px
                // top margin.
                int top = (int) (view.getHeight()*.7);
                ContentLoadingProgressBar bar = (ContentLoadingProgressBar) view.findViewById(R.id.adpContainerProgress);
                RelativeLayout.LayoutParams barParams = (RelativeLayout.LayoutParams) bar.getLayoutParams();
                barParams.setMargins(0, top, 0, 0);
                bar.setLayoutParams(barParams);
                bar.invalidate();
                bar.requestLayout();
                bar.setIndeterminate(true);
                bar.bringToFront();
                if(eventId != null){
                    bar.show();
                    // An empty list rather than null makes getItemCount return 0 instead of 1
                    // while data is loading.
                    if(mAssets == null) {
                        mAssets = new ArrayList<>();
                    }
                    setupRecycler();
                    // The request is posted after setupRecycler because the response handler casts
                    // the existing adapter and would fail if none were set.
                    retreiveEventImagesData();
                }
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void setupRecycler(){
        // With no item animator, notifyDataSetChanged runs no default animations; the adapter runs
        // its own fade-in instead.
        mRecycler.setItemAnimator(null);
        mRecycler.setItemViewCacheSize(10);
        mRecycler.addItemDecoration(new SingleSetSpacingDecoration());
        // The hero URI stays empty until the response supplies the first asset's hero image.
        String heroURI = "";

        if(mAssets != null && mAssets.size() > 0) {
            heroURI = mAssets.get(0).getHeroImageUri();
        }

        mRecycler.setAdapter(new SingleSetAdapter(heroURI, mAssets, mRecycler, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared click listener turns the tapped view back into a position; the bounds
                // check drops taps on any position past the end of the list.
                int position = mRecycler.getLayoutManager().getPosition(v);
                if(mAssets != null && mAssets.size()-1>=position) {
                    showADP(mAssets, position);
                }

            }
        }));
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void retreiveEventImagesData(){
        ArrayList<String> eventsList = new ArrayList<>();
        eventsList.add(eventId);
        // The id is wrapped in a one-element list, and the fragment passes itself as requester so
        // the handler can recognise its own reply.
        mBus.post(new EventsMetadataRequestEvent(eventsList, 1, 30, LoginStorageUtils.getToken(getContext()), SingleEventfragment.this));
    }

    @Subscribe
    public void onMetadataResponseEvent(MetadataImageResponseEvent event){
        // Identity comparison: responses to other requesters on the same bus are ignored.
        if(event.getRequester() == SingleEventfragment.this) { //handles unique requests from SingleEventFragment
            // The bus stays registered until onDestroy, so a response may arrive after the view is
            // gone.
            if (getView() != null) {
                ContentLoadingProgressBar bar = (ContentLoadingProgressBar) getView().findViewById(R.id.adpContainerProgress);
                if (bar != null) {
                    bar.hide();
                }
            }
            mAssets = event.getAssets();
            mAssetIds = event.getAssetIds();
            mRecycler.setVisibility(View.VISIBLE);
            ((SingleSetAdapter) mRecycler.getAdapter()).assets = mAssets;
            if (mAssets != null && mAssets.size() > 0) {
                ((SingleSetAdapter) mRecycler.getAdapter()).mHeroUrl = mAssets.get(0).getHeroImageUri();
            }
            // A full refresh, since both the list and the hero URL may have changed.
            mRecycler.getAdapter().notifyDataSetChanged();
        }
    }

    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    public boolean prepareForCustomBackToShowcaseTransition(){
        boolean started = false;
        final View itemView = mRecycler.getLayoutManager().findViewByPosition(0);
        if(itemView != null) {
            // The cell must be a ViewGroup, because the overlay layout is attached to it as a
            // child.
            getActivity().getLayoutInflater().inflate(R.layout.transition_to_single_set, (ViewGroup) itemView, true);
            final ImageView movingView = (ImageView) itemView.findViewById(R.id.imageView_transitionToSingleSet);
            movingView.setImageBitmap(SingleSetBackToShowcaseSingleton.bitmap);
            movingView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Any exception from finishing is caught and ignored, and the listener is
                    // still removed so it fires only once.
                    try{
                        getActivity().supportFinishAfterTransition();
                    } catch(Exception e) {

                    }
                    movingView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            // Forcing invalidate and a layout pass makes sure the global layout listener fires.
            movingView.invalidate();
            movingView.requestLayout();
            started = true;
        }

        return started;
    }

    @Subscribe
    public void onAdpSwipedToNewAssetEvent(AdpSwipedToNewAssetEvent event) {
        // Keeps the grid in step with the pager; out-of-range positions are dropped, e.g. with 30
        // assets a position of 30 changes nothing.
        if(event != null) {
            if(mAssets != null && mAssets.size() > event.position && mRecycler != null) {
                mRecycler.smoothScrollToPosition(event.position);
                currentAdpPosition = event.position;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering here rather than in onDestroyView is why the response handler has to check
        // getView for null.
        if(mBus.isRegistered(this)){
            mBus.unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Passes the batched assets, the full id list, the tapped position and the event id;
     * totalCount is left out when assets is null.
     */
    public void showADP(ArrayList<ImageAsset> assets, int position){
        Intent adpIntent = new Intent(getActivity(), AdpActivity.class);

        adpIntent.putExtra("assets", UtilityFunctions.batchForAdp(assets, position));
        adpIntent.putExtra("assetIds", mAssetIds);
        adpIntent.putExtra("assetType", "photo");
        adpIntent.putExtra("assetPosition", position);
        adpIntent.putExtra("eventId", eventId);
        if(assets != null) {
            adpIntent.putExtra("totalCount", assets.size());
        }
        startActivity(adpIntent);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setupForReenter(){
        final View viewForPosition = mRecycler.getLayoutManager().findViewByPosition(currentAdpPosition);

        if(viewForPosition == null){
            scrollToAdpPosition();
            getView().invalidate();
            getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Looked up again because the cell exists only after the scroll has been laid
                    // out.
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
     * Undoes setupItemViewForReenter: shows the grid image again, removes the overlay from the
     * cell and clears every GridToAdpSingleton field. It runs on both end and cancel of the
     * re-enter transition.
     */
    protected void cleanUpAdpBackToGridTransition(){
        if(GridToAdpSingleton.gridImageView != null) {
            GridToAdpSingleton.gridImageView.setVisibility(View.VISIBLE);
        }
        View viewForPosition = mRecycler.getLayoutManager().findViewByPosition(currentAdpPosition);
        if(viewForPosition != null){
            ImageView imageView = (ImageView) viewForPosition.findViewById(R.id.imageView_transitionToSingleSet);
            ((ViewGroup) viewForPosition).removeView(imageView);
        }

        GridToAdpSingleton.bitmap = null;
        GridToAdpSingleton.movingView = null;
        GridToAdpSingleton.gridImageView = null;

        // The ref is closed and nulled, so a second cleanup call does not close it again.
        if(GridToAdpSingleton.ref != null){
            GridToAdpSingleton.ref.close();
            GridToAdpSingleton.ref = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void setupItemViewForReenter(View itemView){
        getActivity().getLayoutInflater().inflate(R.layout.transition_to_single_set, (ViewGroup) itemView, true);
        final ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView_transitionToSingleSet);
        // The transition name is built from the position, e.g. position 4 gives "to_grid4".
        imageView.setTransitionName("to_grid".concat(String.valueOf(currentAdpPosition)));
        imageView.setImageBitmap(GridToAdpSingleton.bitmap);

        final ImageView gridImageView = (ImageView) itemView.findViewById(R.id.grid_imageview);
        // The real grid image is hidden so only the overlay shows during the transition; cleanup
        // makes it visible again through the singleton reference stored here.
        gridImageView.setVisibility(View.INVISIBLE);
        GridToAdpSingleton.gridImageView = gridImageView;

        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try{
                    // Any exception from resuming the postponed transition is caught and ignored.
                    getActivity().supportStartPostponedEnterTransition();
                } catch(Exception e) {

                }

                imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        imageView.invalidate();
        imageView.requestLayout();

        getActivity().setExitSharedElementCallback(new SharedElementCallback(){
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                // Only when the framework supplies no names is the overlay mapped as the shared
                // element; otherwise the given mapping is kept.
                if(names.isEmpty()){
                    names.add(imageView.getTransitionName());
                    sharedElements.put(imageView.getTransitionName(), imageView);
                }
                try {
                    super.onMapSharedElements(names, sharedElements);
                } catch (Exception e) {
                }
            }
        });

        Transition transition = TransitionInflater.from(getContext()).inflateTransition(R.transition.showcase_to_single_set);

        transition.addListener(new Transition.TransitionListener() {
            @Override public void onTransitionStart(Transition transition) {}
            @Override public void onTransitionEnd(Transition transition) {
                cleanUpAdpBackToGridTransition();
            }
            @Override
            public void onTransitionCancel(Transition transition) {
                cleanUpAdpBackToGridTransition();
            }
            @Override public void onTransitionPause(Transition transition) {}
            @Override public void onTransitionResume(Transition transition) {}
        });

        // The re-enter transition is set on the activity window, so it governs the return from the
        // next activity.
        getActivity().getWindow().setSharedElementReenterTransition(transition);
    }

    /**
     * Runs only when the placeholder exists and assets have loaded: it removes the placeholder and
     * moves the ref and bitmap from the showcase-to-set singleton to the set-to-showcase
     * singleton, where the back transition later reads the bitmap. The root view must be a
     * RelativeLayout for the cast to work.
     */
    private void removeTransitionPlaceholderImageViewAndCleanUp(){
        ImageView imageView = (ImageView) getView().findViewById(R.id.imageView_targetForTransition);
        if(imageView != null && mAssets != null && mAssets.size() > 0){
            ((RelativeLayout) getView()).removeView(imageView);
            SingleSetBackToShowcaseSingleton.ref = ShowcaseToSingleSetSingleton.ref;
            ShowcaseToSingleSetSingleton.ref = null;

            SingleSetBackToShowcaseSingleton.bitmap = ShowcaseToSingleSetSingleton.bitmap;
            ShowcaseToSingleSetSingleton.bitmap = null;
            ShowcaseToSingleSetSingleton.clean();
        }
    }

    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    private void setupTransitionListenerForEnter(){
        android.transition.Transition transition = getActivity().getWindow().getSharedElementEnterTransition();
        transition.addListener(new android.transition.Transition.TransitionListener() {
            @Override public void onTransitionStart(android.transition.Transition transition) {}
            // Reveals the grid, hands off the placeholder state, notifies a SingleSetActivity
            // host, then removes the listener so it fires once.
            @Override public void onTransitionEnd(final android.transition.Transition transition) {
                mRecycler.setVisibility(View.VISIBLE);
                removeTransitionPlaceholderImageViewAndCleanUp();
                Activity activity = getActivity();
                if(activity != null && activity instanceof SingleSetActivity){
                    ((SingleSetActivity) activity).customTransitionFinished();
                }

                transition.removeListener(this);
            }
            @Override public void onTransitionCancel(android.transition.Transition transition) {
               ShowcaseToSingleSetSingleton.clean();
            }
            @Override public void onTransitionPause(android.transition.Transition transition) {}
            @Override public void onTransitionResume(android.transition.Transition transition) {}
        });
    }

    public void scrollToAdpPosition(){
        // Jumps without animation, so the target cell can be laid out in the next pass.
        mRecycler.scrollToPosition(currentAdpPosition);
    }

    /**
     * Position 0 is a full-span hero cell sized to the full recycler width and half its height;
     * other cells get sizes from GridAssetSizeHelper for two columns, cached per position.
     */
    private static class SingleSetAdapter extends RecyclerView.Adapter<SingleSetAdapter.ListItemHolder> {

        public ArrayList<ImageAsset> assets;
        private RecyclerView mInnerRecycler;
        private String mHeroUrl;
        private View.OnClickListener mOnClickListener;
        private boolean shouldAnimate;
        /**
         * Sizes are computed once per position and reused on later binds.
         */
        private HashMap<Integer, AssetGridSize> mGridSizes = new HashMap<>();
        /**
         * Milliseconds of extra start delay per position for the fade-in.
         */
        private int delayMultiplier = 25;
        /**
         * Positions that have already run the entrance animation, so each animates at most once.
         */
        private HashSet<Integer> animationTable = new HashSet<>();

        public SingleSetAdapter(String heroUrl, ArrayList<ImageAsset> mAsset, RecyclerView rec, View.OnClickListener onClickListener){
            assets = mAsset;
            mInnerRecycler = rec;
            mHeroUrl = heroUrl;
            mOnClickListener = onClickListener;
        }

        @Override
        public int getItemCount() {
            // With a null list one item is reported, and binding it does nothing, leaving an empty
            // cell.
            return assets == null ? 1 : assets.size();
        }

        @Override
        public ListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.grid_image_view_container, parent, false);
            ListItemHolder vh = new ListItemHolder(view);
            // One listener serves every cell; the fragment resolves the position from the clicked
            // view.
            view.setOnClickListener(mOnClickListener);
            return vh;
        }

        @Override
        public void onBindViewHolder(final ListItemHolder holder, final int position) {
            final MediaAsset mAsset;
            if(assets != null){
                mAsset = assets.get(position);
                AssetGridSize assetSize = mGridSizes.get(position);

                // Sizing needs the recycler width; while it is 0 before the first layout no size
                // is cached and the cell keeps its XML size until a later bind.
                if(assetSize == null && mInnerRecycler != null && mInnerRecycler.getWidth() != 0){
                    if(position == 0){
                        // For example, a 1080x1800 recycler gives a 1080x900 hero cell.
                        mGridSizes.put(position, new AssetGridSize(mInnerRecycler.getWidth(), (int) (mInnerRecycler.getHeight()*.5)));
                        assetSize = mGridSizes.get(position);
                    } else {
                        assetSize = GridAssetSizeHelper.sizeForAsset(mAsset.getMaxWidth(), mAsset.getMaxHeight(), mInnerRecycler.getWidth(), 2, holder.itemView.getContext());
                        mGridSizes.put(position, assetSize);
                    }
                }

                if(assetSize != null) {
                    ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                    // Non-hero cells grow by an 8 dp gap, e.g. at density 3 that is 24 px, so a
                    // 400 px image cell becomes 424 px tall.
                    int topOffset = (position == 0) ? 0 : (int) UtilityFunctions.convertDpToPixel(8, holder.itemView.getContext());
                    params.height = assetSize.height+topOffset;
                    params.width = assetSize.width;
                    holder.itemView.setLayoutParams(params);
                }

                holder.itemView.setTag(position);
                StaggeredGridLayoutManager.LayoutParams layoutParams =
                        (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();

                // Recycled views may still be at alpha 0 from an earlier fade, so alpha is reset
                // before deciding whether to fade again.
                holder.itemView.setAlpha(1);

                if (position == 0) {
                    layoutParams.setFullSpan(true);
                    if(mHeroUrl != null){
                        holder.mImageView.setImageURI(Uri.parse(mHeroUrl));
                    }
                } else {
                    layoutParams.setFullSpan(false);
                    if(mAsset.getPreviewUri() != null) {
                        // Only positions 1 to 6 fade in, and only on their first load; the cell
                        // stays invisible until the image has loaded.
                        if (!animationTable.contains(position) && position < 7) {
                            holder.itemView.setAlpha(0);
                            if (mAsset.getPreviewUri() != null) {
                                holder.mImageView.setImageURIWithCallback(Uri.parse(mAsset.getPreviewUri()), new GettyListImageViewCallback() {
                                    @Override
                                    public void ImageLoaded() {
                                        // Checked again because the same position may have
                                        // animated already by the time the load callback fires.
                                        if (!animationTable.contains(position)) {
                                            animateItemForPosition(position, holder.itemView);
                                        }
                                    }
                                });
                            }
                        } else {
                            if (mAsset.getPreviewUri() != null) {
                                holder.mImageView.setImageURI(mAsset.getPreviewUri());
                            }
                        }
                    }
                }
            }
        }

        private void animateItemForPosition(int position, View view){
            // Each cell slides up 150 px over 250 ms and fades in over 1050 ms with the same start
            // delay: 25 ms times the position, e.g. 100 ms for position 4, or 50 ms for any
            // position above 6.
            final ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 150, 0);
            translationAnimator.setDuration(250);
            translationAnimator.setInterpolator(new LinearOutSlowInInterpolator());

            if(position > 6){
                translationAnimator.setStartDelay(delayMultiplier*2);
            } else {
                translationAnimator.setStartDelay(delayMultiplier*position);
            }
            translationAnimator.start();


            final ObjectAnimator alpha = ObjectAnimator.ofFloat(view, View.ALPHA, 0, 1);
            alpha.setDuration(1050);
            alpha.setInterpolator(new LinearOutSlowInInterpolator());
            if(position > 6){
                alpha.setStartDelay(delayMultiplier*2);
            } else {
                alpha.setStartDelay(delayMultiplier*position);
            }
            alpha.start();

            animationTable.add(position);
        }


        public static class ListItemHolder extends RecyclerView.ViewHolder {
            public GettyListImageView mImageView;

            public ListItemHolder(View itemView) {
                super(itemView);
                mImageView = (GettyListImageView) itemView.findViewById(R.id.grid_imageview);
                // A focus point of (0.5, 0) keeps the top centre of the image in view when it is
                // focus-cropped.
                mImageView.getHierarchy().setActualImageFocusPoint(new PointF(0.5f, 0));
            }
        }
    }
}
