/*
 * Shows a two-column grid of showcase items, where the first item spans both columns and the rest
 * are curated sets, and lets a presenter registered on the default EventBus drive loading, paging
 * and tap handling. The presenter calls back into the view methods to fill the grid, show a retry
 * prompt or start a custom transition. For a custom transition, an overlay image view is inflated
 * onto the tapped tile and the tile's own image is hidden. Once the overlay has been laid out, the
 * next activity starts with a shared-element animation, and if that fails the code falls back to a
 * plain launch through the presenter. On return, the overlay is inflated again with a bitmap taken
 * from a singleton, and a return-transition listener removes it and fades the title back in, using
 * the presenter's last selected position to find the tile.
 */
package com.cydedex.gettyimages.fragments;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.transition.Transition;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydedex.androidconnect.interfaces.ShowcaseItem;
import com.cydedex.androidconnect.model.CuratedSet;
import com.cydedex.androidconnect.model.TrendingAsset;
import com.cydedex.gettyimages.R;
import com.cydedex.gettyimages.activities.AdpActivity;
import com.cydedex.gettyimages.activities.SingleSetActivity;
import com.cydedex.gettyimages.activities.TrendingActivity;
import com.cydedex.gettyimages.adapters.ShowcaseRecyclerAdapter;
import com.cydedex.gettyimages.interfaces.IShowcaseView;
import com.cydedex.gettyimages.listeners.RecyclerInfiniteScrollListener;
import com.cydedex.gettyimages.presenters.ShowcaseFragmentPresenter;
import com.cydedex.gettyimages.singletons.ShowcaseToSingleSetSingleton;
import com.cydedex.gettyimages.singletons.SingleSetBackToShowcaseSingleton;
import com.cydedex.gettyimages.views.GettyListImageView;
import com.cydedex.gettyimages.views.PercentageCropImageView;
import com.cydedex.gettyimages.views.SpacingItemDecoration;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ShowcaseFragment extends AAuthRequiredFragment implements IShowcaseView {
    /**
     * Created in onCreate and set to null in onDestroy, so callbacks that can arrive late check it
     * for null before use.
     */
    public ShowcaseFragmentPresenter mPresenter;
    protected RecyclerView mRecyclerView;
    protected ContentLoadingProgressBar mProgressBar;
    /**
     * Set from the host context in onAttach and cleared in onDetach, so it is non-null only while
     * the fragment is attached.
     */
    private OnFragmentInteractionListener mListener;
    private Intent mIntent;
    /**
     * Held until the next showSets call, which places it first in the grid and then clears it, so
     * it is added only once.
     */
    private TrendingAsset mTrendingAsset;

    /**
     * Adapter position of the last tapped tile, written in the click handler before the presenter
     * is told about the tap.
     */
    private int selectedPosition;

    GettyListImageView gettyListImageView;

    public ShowcaseFragment() {
        // Required empty public constructor
    }

    public static ShowcaseFragment newInstance(String param1, String param2) {
        ShowcaseFragment fragment = new ShowcaseFragment();
        Bundle args = new Bundle();
        return fragment;
    }

    /**
     * A set id to open on arrival; if it is set before the view exists, onViewCreated opens it and
     * clears it.
     */
    public String setIdFromNotification;

    /**
     * Registers the presenter on the default EventBus as soon as it is built, so it can get events
     * before the view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus bus = EventBus.getDefault();
        mPresenter = new ShowcaseFragmentPresenter(this, bus);
        bus.register(mPresenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_showcase, container, false);
        return v;
    }

    /**
     * Builds the grid, adapter, spacing and paging listener, and shows the progress bar until the
     * presenter delivers sets or reports a failure.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_showcaseFragment);

        // Spans: position 0 takes both of the 2 columns and every other position takes 1. With
        // five items, row one holds item 0, row two holds items 1 and 2, and row three holds items
        // 3 and 4.
        final GridLayoutManager glm = new GridLayoutManager(getContext(), 2);
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (position == 0) ? 2 : 1;
            }
        });
        mRecyclerView.setLayoutManager(glm);
        // The adapter starts with an empty list; showSets later appends to that same list and
        // notifies the adapter.
        mRecyclerView.setAdapter(new ShowcaseRecyclerAdapter(getContext(), new ArrayList<ShowcaseItem>(), 0.6f, 0.375f, mRecyclerView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view is the row's item view, so the layout manager maps it back to
                // its adapter position.
                selectedPosition = mRecyclerView.getLayoutManager().getPosition(v);
                ShowcaseItem item = ((ShowcaseRecyclerAdapter) mRecyclerView.getAdapter()).getItems().get(selectedPosition);

                Intent intent;
                // The item's runtime type picks the target activity and the analytics event; any
                // item that is not a TrendingAsset is treated as a curated set.
                if (item instanceof TrendingAsset) {
                    intent = new Intent(getContextForPresenter(), TrendingActivity.class);
                    FirebaseAnalytics.getInstance(ShowcaseFragment.this.getContext()).logEvent("Explore_TrendingTapped_I", null);
                } else {
                    intent = new Intent(getContextForPresenter(), SingleSetActivity.class);
                    FirebaseAnalytics.getInstance(ShowcaseFragment.this.getContext()).logEvent("Explore_CuratedSetTapped_I", null);
                }

                mPresenter.userClickedPosition(selectedPosition, item, intent, Build.VERSION.SDK_INT, gettyListImageView);
            }
        }));

        mRecyclerView.addItemDecoration(new SpacingItemDecoration(true));

        // Each time the scroll listener asks for more, the presenter is asked to page in further
        // assets.
        mRecyclerView.addOnScrollListener(new RecyclerInfiniteScrollListener(glm) {
            @Override
            public void onLoadMore() {
                mPresenter.loadMoreAssetsFromScrolling();
            }
        });

        // The spinner is indeterminate and brought above the grid so it stays visible while the
        // list is empty.
        mProgressBar = (ContentLoadingProgressBar)this.getView().findViewById(R.id.setProgress);
        mProgressBar.setIndeterminate(true);
        mProgressBar.bringToFront();
        mProgressBar.show();
        mPresenter.onViewCreated();

        // Handles a set id that arrived before the view was ready, then clears it so the set is
        // not opened a second time.
        if (setIdFromNotification != null) {
            Intent singleSetIntent = new Intent(getContextForPresenter(), SingleSetActivity.class);
            mPresenter.showSingleSetActivityNonCustomTransition(setIdFromNotification, singleSetIntent);
            setIdFromNotification = null;
        }
    }

    /**
     * Launches SingleSetActivity with a scene animation from the overlay view, passing the set
     * and, when its downloaded assets exist, their count as totalCount.
     */
    @TargetApi(21)
    private void transitionToSingleSetWithCustomTransition(final CuratedSet set, ImageView movingView) {
        Intent adpIntent = new Intent(getActivity(), SingleSetActivity.class);
        adpIntent.putExtra("singlesetactivity.set", set);
        if (set.getDownloadedAssets() != null) {
            adpIntent.putExtra("totalCount", set.getDownloadedAssets().size());
        }

        ActivityOptionsCompat options;
        try {
            // Building the options can throw, for example when the moving view has no usable
            // transition name; then a plain launch is made instead and the method returns.
            options = ActivityOptionsCompat.
                    makeSceneTransitionAnimation(
                            getActivity(),
                            movingView,        //The view which starts the transition
                            movingView.getTransitionName()    //The transitionName of the view we're transitioning to
                    );
        } catch (Exception e) {
            // fall back to simple present view
            Intent singleSetIntent = new Intent(getContextForPresenter(), SingleSetActivity.class);
            mPresenter.showSingleSetActivityNonCustomTransition(set, singleSetIntent);
            return;
        }

        // Added only after the options were built, so a plain fallback launch never carries this
        // flag.
        adpIntent.putExtra("isCustomTransition", true);

        try {
            // A failure at launch also falls back to a plain launch; the fallback starts from a
            // new intent without the extras set above.
            getActivity().startActivity(adpIntent, options.toBundle());
        } catch (Exception e) {
            // fall back to simple present view
            Intent singleSetIntent = new Intent(getContextForPresenter(), SingleSetActivity.class);
            mPresenter.showSingleSetActivityNonCustomTransition(set, singleSetIntent);
        }
    }

    /**
     * Same flow as the single-set transition, but it launches TrendingActivity with the trending
     * asset list as an extra.
     */
    @TargetApi(21)
    private void transitionTrendingWithCustomTransition(final ArrayList<TrendingAsset> assets,final ImageView movingView) {
        Intent intent = new Intent(getActivity(), TrendingActivity.class);
        intent.putExtra("TrendingActivity.trendingAssets", assets);

        ActivityOptionsCompat options;
        try {
            options = ActivityOptionsCompat.
                    makeSceneTransitionAnimation(
                            getActivity(),
                            movingView,        //The view which starts the transition
                            movingView.getTransitionName()    //The transitionName of the view we're transitioning to
                    );
        } catch (Exception e) {
            // fall back to simple present view
            Intent trendingIntent = new Intent(getContextForPresenter(), TrendingActivity.class);
            // Fallback for when the scene animation cannot be built: a plain launch through the
            // presenter, then return.
            mPresenter.showTrendingActivityNonCustomTransition(trendingIntent);
            return;
        }

        intent.putExtra("isCustomTransition", true);

        try {
            // If starting with the animation bundle throws, the plain launch through the presenter
            // is used instead.
            getActivity().startActivity(intent, options.toBundle());
        } catch (Exception e) {
            // fall back to simple present view
            Intent trendingIntent = new Intent(getContextForPresenter(), TrendingActivity.class);
            mPresenter.showTrendingActivityNonCustomTransition(trendingIntent);
        }
    }

    /**
     * Forwards the Uri to the host only while the fragment is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; attaching to any other context throws at
        // once.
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

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Prepends the pending trending asset, if any, then appends the sets to the adapter's current
     * items. Each call adds to what is already shown rather than replacing it, and hides the
     * spinner.
     */
    @Override
    public void showSets(ArrayList<CuratedSet> sets) {
        ArrayList<ShowcaseItem> items = new ArrayList<>();

        if (mTrendingAsset != null) {
            items.add(mTrendingAsset);
            mTrendingAsset = null;
        }

        items.addAll(sets);

        ((ShowcaseRecyclerAdapter)mRecyclerView.getAdapter()).getItems().addAll(items);

        mRecyclerView.getAdapter().notifyDataSetChanged();
        mProgressBar.hide();
    }

    @Override
    public void showConnectionFailureView(String prompt) {
        // getView returns null once the view is gone; then the failure prompt is skipped entirely.
        final RelativeLayout parentView = (RelativeLayout) getView();
        if (parentView != null) {
            mProgressBar.hide();
            // With attachToRoot true, inflate returns the parent itself, so the lookups below
            // search the whole fragment layout.
            final View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.connection_failure_retry_view, parentView, true);
            TextView promptView = (TextView)view.findViewById(R.id.textView_failureRetryView);
            promptView.setText(prompt);

            Button retryButton = (Button)view.findViewById(R.id.button_failureRetryView);
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The presenter retries first, then the retry layout is removed from the
                    // parent so the prompt disappears.
                    mPresenter.connectionFailureRetryButtonPressed();
                    View retry = view.findViewById(R.id.relativeLayout_failureRetryView);
                    parentView.removeView(retry);
                }
            });
        }
    }

    @Override
    public Context getContextForPresenter() {
        return this.getContext();
    }

    /**
     * Launches through the host activity rather than through the fragment, so the presenter's
     * intents start from the activity.
     */
    @Override
    public void startActivity(Intent intent) {
        this.getActivity().startActivity(intent);
    }

    /**
     * Opens the asset detail screen for a set, starting at asset index 0 and passing both the
     * downloaded assets and the set's asset ids.
     */
    @Override
    public void showADP(CuratedSet item) {
        Intent adpIntent = new Intent(getActivity(), AdpActivity.class);
        adpIntent.putExtra("assets", item.getDownloadedAssets());
        adpIntent.putExtra("assetIds", item.assets);

        adpIntent.putExtra("assetPosition", 0);

        // totalCount is sent only when the downloaded list exists.
        if (item.getDownloadedAssets() != null) {
            adpIntent.putExtra("totalCount", item.getDownloadedAssets().size());
        }

        startActivity(adpIntent);
    }

    @Override
    public void setTrendingAsset(TrendingAsset asset) {
        mTrendingAsset = asset;
    }

    // SINGLE SET TRANSITION BACK METHODS (CLEANUP AND STILL CUSTOM TRANSITION)

    public void prepareForReenter() {
        if (mPresenter != null) {
            View itemView = mRecyclerView.getLayoutManager().findViewByPosition(mPresenter.lastSelectedSetPosition);
            if (itemView != null) {
                // Makes sure the image view is visible
                itemView.findViewById(R.id.imageView_homeTile).setVisibility(View.VISIBLE);
            }
            cleanupSingleSetBackToTransitionViews();
        }
    }

    /**
     * Removes the transition overlay from the last selected tile; a tile that is off-screen has no
     * view and is skipped. The tile view is cast to RelativeLayout, so its root layout must be
     * one.
     */
    private void cleanupSingleSetBackToTransitionViews() {
        if (mPresenter != null && mPresenter.lastSelectedSetPosition != null) {
            View itemView = mRecyclerView.getLayoutManager().findViewByPosition(mPresenter.lastSelectedSetPosition);
            if (itemView != null) {
                // In case there was an instance of a transition back view, clear it up
                ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView_transitionToSingleSet);
                ((RelativeLayout) itemView).removeView(imageView);
            }
        }
    }

    /**
     * Chooses how to resume the postponed reenter transition. Without a remembered tile, or when
     * that tile is off-screen, the transition starts at once so the activity does not stay
     * postponed; otherwise it waits for the overlay to be laid out.
     */
    public void prepareForReenterFromCustomTransition() {
        if (mPresenter.lastSelectedSetPosition == null) {
            try {
                getActivity().supportStartPostponedEnterTransition();
            } catch (Exception e) {

            }
        } else {
            // cleanup method with animator to show textview being placed back on image tile + cleanup transition views
            setupTransitionComingBackFromSingleSet();

            View itemView = mRecyclerView.getLayoutManager().findViewByPosition(mPresenter.lastSelectedSetPosition);
            if (itemView == null) {
                try {
                    getActivity().supportStartPostponedEnterTransition();
                } catch (Exception e) {

                }
            } else {
                // Hides the existing image tile so only the transition view layer is visible
                itemView.findViewById(R.id.imageView_homeTile).setVisibility(View.INVISIBLE);

                // Inflate the transition image view layer
                LayoutInflater layoutInflater = getActivity().getLayoutInflater();
                // Inflates the overlay into the tile and gives it the bitmap handed back through
                // the singleton, so it matches the image coming back.
                layoutInflater.inflate(R.layout.transition_to_single_set, (ViewGroup) itemView, true);

                ImageView destinationView = (ImageView) itemView.findViewById(R.id.imageView_transitionToSingleSet);
                destinationView.setImageBitmap(SingleSetBackToShowcaseSingleton.bitmap);

                // Brings the title text above the transition layer
                View textView = itemView.findViewById(R.id.textView_homeTile);
                // Raises the title above the newly added overlay and makes it fully opaque.
                textView.bringToFront();
                textView.setAlpha(1f);

                // Global layout listener to start the postponed enter transition
                destinationView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            getActivity().supportStartPostponedEnterTransition();
                        } catch (Exception e) {
                        }
                        destinationView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

                // Forces a layout pass so the global layout listener above is sure to fire.
                destinationView.invalidate();
                destinationView.requestLayout();
            }
        }
    }

    /**
     * Hooks into this window's shared-element return transition and sets it back as the reenter
     * transition, so the listener runs when the set screen returns here.
     */
    @TargetApi(21)
    private void setupTransitionComingBackFromSingleSet () {
        Transition transition = getActivity().getWindow().getSharedElementReturnTransition();
        transition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {

            }

            @Override
            public void onTransitionEnd(Transition transition) {
                // At the end of the transition: remove the overlay, release the shared bitmap,
                // then fade the title in and show the tile's own image again.
                cleanupSingleSetBackToTransitionViews();

                // Clean up the shared transition bitmap
                SingleSetBackToShowcaseSingleton.clean();

                if (mPresenter != null) {
                    View itemView = mRecyclerView.getLayoutManager().findViewByPosition(mPresenter.lastSelectedSetPosition);
                    if (itemView != null) {
                        View textView = itemView.findViewById(R.id.textView_homeTile);

                        // Transition effect to display the title text again
                        ObjectAnimator animator = ObjectAnimator.ofFloat(textView, View.ALPHA, 0f, 1f);
                        animator.setDuration(300);
                        animator.setInterpolator(new LinearOutSlowInInterpolator());
                        animator.start();
                        itemView.findViewById(R.id.imageView_homeTile).setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onTransitionCancel(Transition transition) {
                // On cancel, the presenter releases its closeable reference and the overlay is
                // removed; the title fade and the step that shows the tile again are not run.
                mPresenter.cleanUpCloseableRef();
                cleanupSingleSetBackToTransitionViews();
            }

            @Override
            public void onTransitionPause(Transition transition) {

            }

            @Override
            public void onTransitionResume(Transition transition) {

            }
        });
        try {
            // Any exception from setting the reenter transition is ignored.
            getActivity().getWindow().setSharedElementReenterTransition(transition);
        } catch (Exception e) {

        }
    }

    /**
     * Starts the forward custom transition from the tile at the given position. It overlays a
     * moving image holding the given bitmap, records it in the singleton for the next screen,
     * hides the real tile image and launches once the overlay has been laid out.
     */
    @Override
    public void placeMovingViewOnSelectedItemViewAndStartCustomTransition(int position, final CuratedSet set, Bitmap bitmap) {
        View itemView = mRecyclerView.getLayoutManager().findViewByPosition(position);
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        layoutInflater.inflate(R.layout.transition_to_single_set, (ViewGroup) itemView, true);
        final PercentageCropImageView movingView = (PercentageCropImageView) itemView.findViewById(R.id.imageView_transitionToSingleSet);

        // Keep a shared reference to the moving view
        ShowcaseToSingleSetSingleton.showcaseMovingImageView = movingView;

        movingView.setImageBitmap(bitmap);
        // A crop offset of 0 sets where the moving image is cropped vertically before it animates.
        movingView.setCropYCenterOffsetPct(0);

        //Hide the original view
        itemView.findViewById(R.id.imageView_homeTile).setVisibility(View.INVISIBLE);

        //Once the moving view has layed out, start the new activity/transition
        movingView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                transitionToSingleSetWithCustomTransition(set, movingView);
                movingView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Requests layout so that the listener above is triggered.
        movingView.invalidate();
        movingView.requestLayout();
    }

    /**
     * Same overlay-and-wait flow as for a curated set, but it ends in the trending transition with
     * the given asset list.
     */
    @Override
    public void placeMovingViewOnSelectedItemViewAndStartTrendingCustomTransition(int position, final ArrayList<TrendingAsset> trendingAssets, Bitmap bitmap) {
        View itemView = mRecyclerView.getLayoutManager().findViewByPosition(position);
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        layoutInflater.inflate(R.layout.transition_to_single_set, (ViewGroup) itemView, true);
        final PercentageCropImageView movingView = (PercentageCropImageView) itemView.findViewById(R.id.imageView_transitionToSingleSet);

        // Keep a shared reference to the moving view
        ShowcaseToSingleSetSingleton.showcaseMovingImageView = movingView;

        movingView.setImageBitmap(bitmap);
        movingView.setCropYCenterOffsetPct(0);

        //Hide the original view
        itemView.findViewById(R.id.imageView_homeTile).setVisibility(View.INVISIBLE);

        //Once the moving view has layed out, start the new activity/transition
        movingView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                transitionTrendingWithCustomTransition(trendingAssets, movingView);
                movingView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        movingView.invalidate();
        movingView.requestLayout();
    }

    /**
     * The presenter is shut down and set to null before the superclass call, so later callbacks
     * see null and skip their presenter work.
     */
    @Override
    public void onDestroy() {
        mPresenter.onDestroy();
        mPresenter = null;
        super.onDestroy();
    }

    /**
     * Opens the set at once if the presenter already exists and clears the stored id; otherwise
     * the id waits for onViewCreated.
     */
    public void setSetIdFromNotification(String setId) {
        this.setIdFromNotification = setId;
        if (mPresenter != null) {
            Intent singleSetIntent = new Intent(getContextForPresenter(), SingleSetActivity.class);
            mPresenter.showSingleSetActivityNonCustomTransition(setId, singleSetIntent);
            setIdFromNotification = null;
        }
    }
}
