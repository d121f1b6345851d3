/*
 * Shows the detail screen for one media asset. If boardAssetId is set, it posts a metadata request
 * on the event bus and builds the interface from the matching response; otherwise it builds the
 * interface from the asset field directly. setupInterface fills the text views, posts
 * similar-photo and more-from-artist requests, and sizes the image after the first layout, while
 * the two response handlers install horizontal adapters. Bus registration lasts from onCreate to
 * onDestroy, and the host AdpActivity listens to scrolling between onResume and onStop.
 * Shared-element transitions overlay an inflated image view on the asset container and pass
 * bitmaps through GridToAdpSingleton.
 */
package com.cydedex.gettyimages.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cydedex.androidconnect.events.MetadataImageResponseEvent;
import com.cydedex.androidconnect.events.MetadataRequestEvent;
import com.cydedex.androidconnect.events.SearchRequestEvent;
import com.cydedex.androidconnect.events.SearchResponseEvent;
import com.cydedex.androidconnect.events.SimilarRequestEvent;
import com.cydedex.androidconnect.events.SimilarResponseEvent;
import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.gettyimages.R;
import com.cydedex.gettyimages.activities.AdpActivity;
import com.cydedex.gettyimages.activities.IsolatedAssetActivity;
import com.cydedex.gettyimages.activities.SingleGalleryActivity;
import com.cydedex.gettyimages.adapters.SimilarRecyclerAdapter;
import com.cydedex.gettyimages.singletons.GridToAdpSingleton;
import com.cydedex.gettyimages.views.GettyListImageView;
import com.cydedex.gettyimages.views.PercentageCropImageView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ADPFragment#newInstance} factory method to
 * create an instance of this fragment.
 */

public class ADPFragment extends Fragment {
    protected FirebaseAnalytics mFirebaseAnalytics;

    public ScrollView scrollView;
    public boolean onScreen;
    /**
     * X position within this fragment's view that the title and caption must stay left of, because
     * their right padding becomes the view width minus this value. It is not assigned in this
     * class, so it must be set before the first layout.
     */
    public int fabLeft;

    protected EventBus mBus = EventBus.getDefault();
    /**
     * When this is non-null at onViewCreated, the asset is fetched by id instead of being read
     * from the asset field.
     */
    public String boardAssetId;
    /**
     * Either set by the caller before the view is created or filled from the first result of the
     * metadata response.
     */
    public MediaAsset asset;
    public String searchPhrase;

    private ImageAsset mImage;
    private boolean mImageDownloaded;
    private boolean mTransitionEnded;

    public boolean customTransition;
    public String transitionName;

    protected ContentLoadingProgressBar mBoardProgressBar;


    public ADPFragment() {
        // Required empty public constructor
    }

    /**
     * Returns a fragment with an empty arguments bundle. Callers set asset or boardAssetId on the
     * returned instance before its view is created.
     */
    public static ADPFragment newInstance(String param1, String param2) {
        ADPFragment fragment = new ADPFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        // onResume also registers with the bus, and EventBus throws if the same subscriber
        // registers twice, so both places check first.
        if (!mBus.isRegistered(this))
            mBus.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_adp, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        mBoardProgressBar = (ContentLoadingProgressBar)view.findViewById(R.id.boardAssetProgress);
        mBoardProgressBar.setIndeterminate(true);
        mBoardProgressBar.bringToFront();
        mBoardProgressBar.show();
        // With an id, the spinner stays up until onMetadataImageResponseEvent hides it. Without an
        // id, the interface is built at once from the asset field.
        if (boardAssetId != null) {
            mBoardProgressBar.show();
            requestMetadataForAsset();
        } else {
            mBoardProgressBar.hide();
            setupInterface();
        }

    }

    protected void requestMetadataForAsset() {
        // The event takes a list of ids, so the single id is wrapped. Passing this as the
        // requester lets the response handler recognise its own reply.
        ArrayList<String> list = new ArrayList<>();
        list.add(boardAssetId);
        mBus.post(new MetadataRequestEvent(list, this));
    }

    @Subscribe
    public void onMetadataImageResponseEvent(MetadataImageResponseEvent event) {
        // The bus delivers every metadata response to all subscribers, so replies meant for other
        // fragments are dropped here.
        if (event.getRequester() != this) {
            return;
        }
        // On an empty result nothing changes: the spinner keeps showing and the interface is not
        // built.
        if (!event.getAssets().isEmpty()) {
            asset = event.getAssets().get(0);
            setupInterface();
            mBoardProgressBar.hide();

        }
    }

    protected void setupInterface(){
        View view = getView();
        // A response can arrive after the view is destroyed, and then there is nothing to fill.
        if (view == null) {
            return;
        }
        // Both request methods do nothing while asset is null, so calling them before the asset
        // check is harmless.
        makeRequestForSimilarPhotos();
        makeRequestForMoreFromArtist();
        scrollView = (ScrollView) view.findViewById(R.id.scrollView_adp);
        // Without an asset, only the scroll view reference is kept, so onResume can still attach
        // the scroll listener.
        if (asset == null) {
            return;
        }

        TextView titleView = (TextView) view.findViewById(R.id.textView_adpAssetTitle);
        titleView.setText(asset.getTitle());

        TextView captionView = (TextView) view.findViewById(R.id.textView_adpAssetCaption);
        captionView.setText(asset.getCaption());

        TextView creditView = (TextView) view.findViewById(R.id.textView_adpCredit);
        creditView.setText(getString(R.string.credit_adp_label, asset.getArtist()));

        TextView assetInfoView = (TextView) view.findViewById(R.id.textView_adpAssetInfo);
        String assetInfoString = "";
        // Only the family value "creative" selects the creative label; any other family gets the
        // editorial label.
        if(asset.getAssetFamily().equals("creative")){
            assetInfoString = getString(R.string.creative_adp_label,asset.getId());
        } else {
            assetInfoString = getString(R.string.editorial_adp_label, asset.getId());
        }
        assetInfoView.setText(assetInfoString);

        TextView similarTextView = (TextView) view.findViewById(R.id.textView_adpSimilarPhotos);
        similarTextView.setText(textForSimilarTextView());

        TextView moreFromTextView = (TextView) view.findViewById(R.id.textView_adpMoreFrom);
        moreFromTextView.setText(textForMoreFromTextView());

        ImageButton button = (ImageButton) view.findViewById(R.id.imageButton_adpAddToBoards);

        final TextView finalTitleView = titleView;
        final TextView finalCaptionView = captionView;
        final View finalView = view;
        // Widths are zero before layout, so the padding and the image sizing wait for the first
        // global layout. The listener then removes itself so it runs only once.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // For example, with a view width of 1080 and fabLeft of 900, the text gets 180 px
                // of right padding and ends where the button starts.
                finalTitleView.setPadding(0, 0, finalView.getWidth() - fabLeft, 0);
                finalCaptionView.setPadding(0,0,finalView.getWidth() - fabLeft,0);
                setupAssetView();
                finalView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // The host must be an AdpActivity, because the cast here and the scroll-listener casts
        // rely on it.
        AdpActivity activity = (AdpActivity)getActivity();
        activity.refresh360Button(asset);

        // Only the horizontal layout managers are set here. The adapters are attached later, when
        // the similar and search responses arrive.
        RecyclerView recycler = (RecyclerView) getView().findViewById(R.id.adpSimilarRecyclerView);
        LinearLayoutManager layout = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recycler.setLayoutManager(layout);

        RecyclerView artistRecycler = (RecyclerView) getView().findViewById(R.id.adpMoreFromArtistRecyclerView);
        LinearLayoutManager artistLayout = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        artistRecycler.setLayoutManager(artistLayout);
    }

    protected void setupAssetView(){
        View view = getView();
        if(view == null){
            return;
        }
        // The image is scaled to the full view width, then shrunk to at most 70% of the view
        // height with its aspect ratio kept. For example, in a 1080x1920 view, a 2000x4000 asset
        // gives a ratio of 0.54 and a height of 2160. That exceeds 1344, so both sides scale by
        // 0.622 to 672x1344.
        float seventyPercentOfHeight = (float) (view.getHeight() * .7);
        float fullWidth = view.getWidth();
        float assetWidth = asset.getMaxWidth();
        float assetHeight = asset.getMaxHeight();
        float widthRatio = fullWidth/assetWidth;
        float fullViewHeight = assetHeight * widthRatio;
        float fullViewWidth = assetWidth * widthRatio;
        if(fullViewHeight > seventyPercentOfHeight) {
            float percent = seventyPercentOfHeight/fullViewHeight;
            fullViewHeight = fullViewHeight*percent;
            fullViewWidth = fullViewWidth * percent;
        }
        final View assetViewContainer = view.findViewById(R.id.view_adpAssetViewContainer);
        ViewGroup.LayoutParams layoutParams = assetViewContainer.getLayoutParams();
        layoutParams.height = (int) fullViewHeight;
        layoutParams.width = (int) fullViewWidth;
        assetViewContainer.setLayoutParams(layoutParams);
        assetViewContainer.requestLayout();

        final GettyListImageView imageView = (GettyListImageView) view.findViewById(R.id.gettyAdpImageView_adp);
        // The image loads from the asset's comp URI, and a tap opens it full screen.
        imageView.setImageURI(asset.getCompUri());
        imageView.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                startSingleImageView();
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                firebaseAnalytics.logEvent("ADP_ExpandImageTapped_I", null);
            }
        });

    }

    protected void startSingleImageView(){
        Intent i = new Intent(getActivity(), IsolatedAssetActivity.class);
        // The whole asset object is passed under this key, so the receiving activity needs no
        // second metadata lookup.
        i.putExtra("IsolatedAssetActivity.asset", asset);
        i.setAction(".display.image");
        getActivity().startActivity(i);
    }



    /**
     * These protected hooks supply the two section headings, so subclasses can return different
     * text.
     */
    protected String textForSimilarTextView(){
        return getString(R.string.similar_photos);
    }
    protected String textForMoreFromTextView(){
        return getString(R.string.more_from, asset.getArtist());
    }

    protected void makeRequestForSimilarPhotos(){
        if(asset != null) {
            // Passing this as the requester, together with the asset id, lets
            // onSimilarResponseEvent match the reply to this fragment and to the current asset.
            mBus.post(new SimilarRequestEvent(1, 10, asset.getId(), this));
        }

    }
    protected void makeRequestForMoreFromArtist(){
        if(asset != null){
            // The asset object itself, not this fragment, is the requester, and
            // onSearchResponseEvent matches on that object identity.
            mBus.post(new SearchRequestEvent(1, 10, "", null, asset.getArtist(), null, asset));
        }
    }

    @Subscribe
    public void onSearchResponseEvent(SearchResponseEvent event){
        // Comparing by identity with the current asset drops replies for an asset that has since
        // been replaced. The view check skips replies that arrive after the view is gone.
        if(event.requester == asset && getView() != null){
            ArrayList<MediaAsset> assets = event.getSearchResults();
            RecyclerView recycler = (RecyclerView) getView().findViewById(R.id.adpMoreFromArtistRecyclerView);
            // Tapping the artist row opens a gallery filtered by this asset's artist, with the
            // artist name as its title.
            recycler.setAdapter(new SimilarRecyclerAdapter(getContext(), assets, "artist", new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    final Bundle bundle = new Bundle();
                    Intent newIntent = new Intent(getActivity(), SingleGalleryActivity.class);
                    newIntent.putExtra("artist", asset.getArtist());
                    newIntent.putExtra("searchType", "");
                    newIntent.putExtra("assetType", "photo");
                    newIntent.putExtra("title", asset.getArtist());
                    startActivity(newIntent);
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                    firebaseAnalytics.logEvent("ADP_MoreFromArtistTapped_I", null);
                }
            }));
        }
    }

    @Subscribe
    public void onSimilarResponseEvent(SimilarResponseEvent event){
        // The reply must come from this fragment's own request, for the asset currently shown, and
        // the view must still exist. Otherwise the reply is ignored.
        if(event.getRequester() != this ||
                asset == null ||
                !event.getId().equals(asset.getId()) ||
                getView() == null){
            return;
        }
        final ArrayList<ImageAsset> similarAssets = event.getSimilarAssets();
        RecyclerView recycler = (RecyclerView) getView().findViewById(R.id.adpSimilarRecyclerView);
        // Tapping the similar row opens a gallery keyed by this asset's id, titled with the
        // similar-photos label.
        recycler.setAdapter(new SimilarRecyclerAdapter(getContext(), similarAssets, "similar", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Bundle bundle = new Bundle();
                Intent newIntent = new Intent(getContext(), SingleGalleryActivity.class);
                newIntent.putExtra("assetId", asset.getId());
                newIntent.putExtra("assetType", "photo");
                newIntent.putExtra("title", getString(R.string.similar_photos));
                startActivity(newIntent);
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                firebaseAnalytics.logEvent("ADP_SimilarImagesTapped_I", null);
            }
        }));
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!mBus.isRegistered(this)) {
            mBus.register(this);
        }
        if(scrollView != null) {
            // scrollView stays null until setupInterface runs. A resume that happens while
            // metadata is still loading therefore attaches no scroll listener.
            scrollView.getViewTreeObserver().addOnScrollChangedListener((AdpActivity) getActivity());
        }
    }

    @Override
    public void onStop(){
        super.onStop();
        if(scrollView != null) {
            // This removal pairs with the add in onResume, so the activity stops getting scroll
            // callbacks from a stopped fragment.
            scrollView.getViewTreeObserver().removeOnScrollChangedListener((AdpActivity) getActivity());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy(){
        // Unregistering only here means responses can still arrive while the fragment is stopped.
        // Each handler that touches the view checks getView() first for that reason.
        if(mBus.isRegistered(this)){
            mBus.unregister(this);
        }
        super.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void prepareForCustomTransition(final String imageId){
        final PercentageCropImageView imageView;
        getView().findViewById(R.id.gettyAdpImageView_adp).setVisibility(View.INVISIBLE);
        getActivity().getLayoutInflater().inflate(R.layout.transition_to_single_set, (ViewGroup) getView().findViewById(R.id.view_adpAssetViewContainer), true);
        imageView = (PercentageCropImageView) getView().findViewById(R.id.imageView_transitionToSingleSet);
        imageView.setImageBitmap(GridToAdpSingleton.bitmap);
        imageView.setCropYCenterOffsetPct(0);
        imageView.setTransitionName(imageId);
        final PercentageCropImageView finalcImageView = imageView;
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The host's postponed enter transition starts only after the placeholder has been
                // measured, so the animation targets its real bounds.
                getActivity().supportStartPostponedEnterTransition();
                finalcImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        finalcImageView.invalidate();
        finalcImageView.requestLayout();
    }

    private void cleanupTransition(){
        if(GridToAdpSingleton.gridImageView != null) {
            ViewGroup parent = (ViewGroup) GridToAdpSingleton.gridImageView.getParent();
            GridToAdpSingleton.gridImageView = null;
            if(GridToAdpSingleton.ref != null) {
                GridToAdpSingleton.ref.close();
                GridToAdpSingleton.ref = null;
            }
        }
    }

    private void cleanupTransitionFromGridToAdp(){
        if(GridToAdpSingleton.gridImageView != null) {
            ViewGroup parent = (ViewGroup) GridToAdpSingleton.gridImageView.getParent();
            if (parent != null) {
                parent.removeView(GridToAdpSingleton.movingView);
                GridToAdpSingleton.gridImageView.setVisibility(View.VISIBLE);
            }
            GridToAdpSingleton.gridImageView = null;
            GridToAdpSingleton.movingView = null;
            if(GridToAdpSingleton.ref != null) {
                GridToAdpSingleton.ref.close();
                GridToAdpSingleton.ref = null;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean setupBackTransition(final String transitionId){
        View assetViewContainer = getView().findViewById(R.id.view_adpAssetViewContainer);
        final PercentageCropImageView imageView;

        if(assetViewContainer == null) {
            return false;
        }

        //Return false if not on screen
        Rect r = new Rect();
        // getLocalVisibleRect returns false when no part of the container is visible, for example
        // after scrolling past it.
        boolean onScreen = assetViewContainer.getLocalVisibleRect(r);
        if(!onScreen){ return false; }

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        ViewGroup insertPoint = (ViewGroup) assetViewContainer;
        inflater.inflate(R.layout.transition_to_single_set, insertPoint, true);
        imageView = (PercentageCropImageView) getView().findViewById(R.id.imageView_transitionToSingleSet);
        if(imageView == null){
            return false;
        }

        final GettyListImageView finalImageView = (GettyListImageView) getView().findViewById(R.id.gettyAdpImageView_adp);
        if(finalImageView == null){
            return false;
        }

        Drawable imageDrawable = finalImageView.getDrawable();
        if(imageDrawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) imageDrawable;
            imageView.setImageBitmap(bitmapDrawable.getBitmap());
            // The same bitmap is kept in the singleton so the screen being returned to can reuse
            // it.
            GridToAdpSingleton.bitmap = bitmapDrawable.getBitmap();
        } else{
            return false;
        }

        imageView.setTransitionName(transitionId);
        imageView.invalidate();

        final PercentageCropImageView finalImageView1 = imageView;
        // If the framework maps no shared elements, for example because the original view is gone,
        // the placeholder is mapped under its own transition name so the return animation still
        // has a target.
        getActivity().setEnterSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                if(sharedElements.isEmpty()){
                    names.clear();

                    names.add(finalImageView1.getTransitionName());
                    sharedElements.put(finalImageView1.getTransitionName(), finalImageView1);
                }
                try {
                    super.onMapSharedElements(names, sharedElements);
                } catch (Exception e){ }
            }
        });

        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // RESULT_OK is set before finishing, so the caller sees it when the activity
                // returns.
                getActivity().setResult(Activity.RESULT_OK);
                try{
                    getActivity().supportFinishAfterTransition();
                } catch(Exception e){ }
                // The listener removes itself, so finishing is triggered by only one layout pass.
                getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        imageView.requestLayout();

        return true;
    }

}
