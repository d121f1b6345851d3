/*
 * Shows the detail screen for one media asset taken from the launching intent, fills its text
 * fields, and asks over the default EventBus for two rows of related assets. For photos it posts a
 * similar-assets request and a search for the same artist. For videos it posts two video searches
 * on the search phrase: one sorted by popularity and one filtered to 4k. The subscriber methods
 * match each response to this asset by id and fill one of two horizontal RecyclerViews, whose
 * items open SingleGalleryActivity. finish() slides the screen away and empties both rows, and the
 * share button sends either a link or a loaded bitmap.
 */
package com.cydedex.gettyimages.activities;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cydedex.androidconnect.events.SearchRequestEvent;
import com.cydedex.androidconnect.events.SearchResponseEvent;
import com.cydedex.androidconnect.events.SimilarRequestEvent;
import com.cydedex.androidconnect.events.SimilarResponseEvent;
import com.cydedex.androidconnect.events.VideoSearchRequestEvent;
import com.cydedex.androidconnect.model.Filter;
import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.androidconnect.model.VideoAsset;
import com.cydedex.androidconnect.utilities.UtilityFunctions;
import com.cydedex.gettyimages.R;
import com.cydedex.gettyimages.adapters.SimilarRecyclerAdapter;
import com.cydedex.gettyimages.views.GettyListImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MoreInfoActivity extends AAuthRequiredActivity {

    /**
     * Intent extra keys: sMoreInfo carries the Parcelable MediaAsset shown here, and sSearchPhrase
     * carries the phrase that video searches and gallery titles reuse.
     */
    public static String sMoreInfo = "asset.more.info";
    public static String sAssetLists = "assets.more.info.list";
    public static String sSearchPhrase = "asset.search.phrase";

    private EventBus mBus = EventBus.getDefault();
    /**
     * The asset's id filters incoming responses, because the bus delivers each event to every
     * registered subscriber of its type, including other screens' results.
     */
    private MediaAsset mAsset;
    private ScrollView mRoot;
    private String mSearchPhrase;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adp_more_info);
        // getParcelableExtra gives null when the key is absent, and every following use
        // dereferences mAsset, so a caller must put the asset under sMoreInfo.
        mAsset = getIntent().getParcelableExtra(sMoreInfo);
        mSearchPhrase = getIntent().getStringExtra(sSearchPhrase);
        mRoot = (ScrollView)findViewById(R.id.adpScrollView);
        TextView t = (TextView) mRoot.findViewById(R.id.adpTitleTextView);
        t.setText(mAsset.getTitle());
        TextView a = (TextView) mRoot.findViewById(R.id.adpArtistTextView);
        a.setText(mAsset.getArtist());
        TextView c = (TextView) mRoot.findViewById(R.id.adpCaptionTextView);
        c.setText(mAsset.getCaption());
        TextView f = (TextView) mRoot.findViewById(R.id.adpMoreFromTextView);
        // For videos this label is overwritten below, because that row then shows 4k results
        // instead of the artist's other work.
        f.setText("More From " + mAsset.getArtist());

        GettyListImageView img = (GettyListImageView)mRoot.findViewById(R.id.adpRoundImageView);
        img.setImageURI(mAsset.getThumbUri());
        // The offset is a tenth of the root's current height, so a height of 1200 px gives 120.
        // The view slides to that translationY over 500 ms, decelerating.
        int moveY = (int)(mRoot.getHeight() * 0.1);
        ObjectAnimator anim = ObjectAnimator.ofFloat(mRoot, "translationY", moveY);
        anim.setDuration(500);
        anim.setInterpolator(new LinearOutSlowInInterpolator());
        anim.start();
        // Videos and photos fill the same two rows from different requests; for videos the first
        // row is headed by the popular-in-phrase label and the second by the 4k label.
        if (mAsset instanceof VideoAsset) {
            TextView mp = (TextView) mRoot.findViewById(R.id.adpSimilarTextView);
            mp.setText("Most Popular in " + mSearchPhrase);
            f.setText("Available in 4k");

            Filter mpf = new Filter();
            mpf.sortOrder = "most_popular";
            // Both video requests name mAsset as requester, so onSearchResponseEvent accepts them
            // by id and routes them by the search order each response reports.
            mBus.post(new VideoSearchRequestEvent(1, 10, mSearchPhrase, mpf, mAsset));

            Filter f4kf = new Filter();
            f4kf.formatAvailable = "4k";
            mBus.post(new VideoSearchRequestEvent(1, 10, mSearchPhrase, f4kf, mAsset));
        } else {
            // Photos: the similar request is matched later in onSimilarResponseEvent by asset id,
            // while the artist search names mAsset as requester and is matched in
            // onSearchResponseEvent.
            mBus.post(new SimilarRequestEvent(1, 10, mAsset.getId(), this));
            mBus.post(new SearchRequestEvent(1, 10, "", mSearchPhrase, mAsset.getArtist(), null, mAsset));
        }
        final ImageButton mBtnBack = (ImageButton) mRoot.findViewById(R.id.btn_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This calls the overridden finish(), so the slide-out animation and row cleanup
                // run here too.
                finish();
            }
        });

        final ImageButton mBtnShare = (ImageButton) mRoot.findViewById(R.id.btn_share);
        mBtnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareCurrentAsset();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The guard is needed because onResume runs on every return to the foreground, and
        // EventBus throws if the same subscriber registers twice.
        if (!mBus.isRegistered(this)) {
            mBus.register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unregistering only here keeps this screen receiving responses while it is stopped, for
        // example while a gallery it launched is on top.
        if (mBus.isRegistered(this)) {
            mBus.unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Slides the scroll view down by the root's full height in 200 ms, accelerating, and empties
     * and detaches both rows' adapters when that animation ends. super.finish() runs right after
     * the animation starts, so the activity finishes while the animation plays.
     */
    @Override
    public void finish() {
        // findViewById checks the view's own id first, so this returns mRoot itself, the same view
        // onCreate animated.
        ScrollView scrollView = (ScrollView)mRoot.findViewById(R.id.adpScrollView);
        int moveY = mRoot.getHeight();
        ObjectAnimator anim = ObjectAnimator.ofFloat(scrollView, "translationY", moveY);
        anim.setDuration(200);
        anim.setInterpolator(new FastOutLinearInInterpolator());
        anim.start();
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                RecyclerView recycler = (RecyclerView) mRoot.findViewById(R.id.adpSimilarRecyclerView);
                SimilarRecyclerAdapter adapter = (SimilarRecyclerAdapter) recycler.getAdapter();
                if (adapter != null) {
                    // The list is cleared and the adapter notified before being detached, so the
                    // row drops its items; the null check covers an adapter whose assets list is
                    // null.
                    if(adapter.assets!=null) {
                        adapter.assets.clear();
                    }
                    adapter.notifyDataSetChanged();
                }
                recycler.setAdapter(null);

                RecyclerView mRecycler = (RecyclerView) mRoot.findViewById(R.id.adpMoreFromArtistRecyclerView);
                SimilarRecyclerAdapter mAdapter = (SimilarRecyclerAdapter) mRecycler.getAdapter();
                if (mAdapter != null) {
                    if(mAdapter.assets!=null) {
                        mAdapter.assets.clear();
                    }
                    mAdapter.notifyDataSetChanged();
                }
                mRecycler.setAdapter(null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        super.finish();
    }

    @Subscribe
    public void onSearchResponseEvent(final SearchResponseEvent event) {
        // A response is accepted only when its requester is a MediaAsset with this asset's id;
        // searches made for other screens are ignored.
        if (event.requester instanceof MediaAsset) {
            MediaAsset asset = (MediaAsset) event.requester;
            if (asset.getId().equals(mAsset.getId())) {
                final ArrayList<MediaAsset> assets = event.getSearchResults();
                RecyclerView recycler;
                // A video response sorted most_popular fills the first row, and any other video
                // response, such as the 4k search, fills the second. Photo responses, from the
                // artist search, fill the second row.
                if (event.getAssetType().equals("video")) {
                    if (event.getSearchOrder().equals("most_popular")) {
                        recycler = (RecyclerView) findViewById(R.id.adpSimilarRecyclerView);
                    } else {
                        recycler = (RecyclerView) findViewById(R.id.adpMoreFromArtistRecyclerView);
                    }
                } else {
                    recycler = (RecyclerView) findViewById(R.id.adpMoreFromArtistRecyclerView);
                }
                // Each accepted response installs a new horizontal layout manager and adapter,
                // replacing whatever the row showed before.
                LinearLayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                recycler.setLayoutManager(lm);
                final MoreInfoActivity activity = this;
                // The value comes from mAsset rather than from the event, so the gallery opens in
                // this screen's media type.
                final String assetType = mAsset instanceof VideoAsset ? "video" : "photo";
                recycler.setAdapter(new SimilarRecyclerAdapter(this, assets, "artist", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, SingleGalleryActivity.class);
                        // Photos pass the artist, an empty searchType and the artist as title.
                        // Videos also pass the phrase, format 4k and a title based on the
                        // response's order: with phrase surf, most_popular gives "Most Popular
                        // surf", otherwise "surf in 4K".
                        intent.putExtra("artist", mAsset.getArtist());
                        intent.putExtra("searchType", "");
                        intent.putExtra("assetType", assetType);
                        intent.putExtra("title", mAsset.getArtist());
                        if (mAsset instanceof VideoAsset) {
                            intent.putExtra("searchPhrase", mSearchPhrase);
                            intent.putExtra("format", "4k");
                            intent.putExtra("title",
                                    event.getSearchOrder().equals("most_popular") ?
                                        "Most Popular " + mSearchPhrase : mSearchPhrase + " in 4K");
                        }
                        activity.startActivity(intent);
                        // This row's click closes this screen after launching the gallery; the
                        // similar row's click leaves it on the stack.
                        finish();
                    }
                }));
            }
        }
    }

    @Subscribe
    public void onSimilarResponseEvent(SimilarResponseEvent event) {
        // Similar results are matched by the asset id the event reports, not by a requester.
        final ArrayList<ImageAsset> similarAssets = event.getSimilarAssets();
        if (event.getId().equals(mAsset.getId())) {
            RecyclerView recycler = (RecyclerView) mRoot.findViewById(R.id.adpSimilarRecyclerView);
            LinearLayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            recycler.setLayoutManager(lm);
            final MoreInfoActivity activity = this;
            final String assetType = mAsset instanceof VideoAsset ? "video" : "photo";
            recycler.setAdapter(new SimilarRecyclerAdapter(this, similarAssets, "similar", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, SingleGalleryActivity.class);
                    intent.putExtra("assetId", mAsset.getId());
                    intent.putExtra("assetType", assetType);
                    // Photos open a gallery keyed by assetId. Videos also pass the phrase and
                    // most_popular order, and the title is replaced, for example "Most Popular in
                    // surf".
                    intent.putExtra("title", "Similar Photos");
                    if (mAsset instanceof VideoAsset) {
                        intent.putExtra("searchPhrase", mSearchPhrase);
                        intent.putExtra("sortOrder", "most_popular");
                        intent.putExtra("title", "Most Popular in " + mSearchPhrase);
                    }
                    activity.startActivity(intent);
                }
            }));
        }
    }

    /**
     * Videos are shared as plain text that ends with the comp URI. Images are first loaded with
     * Picasso and shared as an EXTRA_STREAM URI that UtilityFunctions.getLocalBitmapUri returns
     * for the bitmap, so the chooser opens only after the load succeeds.
     */
    private void shareCurrentAsset() {
        if (mAsset instanceof VideoAsset) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            // With this flag, the chosen share target is cleared from this task when the task is
            // reset from the launcher.
            share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            share.putExtra(Intent.EXTRA_TEXT, "Check out this video from Getty Images: " + mAsset.getCompUri());

            startActivity(Intent.createChooser(share, "How do you want to share this Video?"));
        } else {
            final MoreInfoActivity activity = this;
            Picasso.with(this)
                    .load(mAsset.getCompUri())
                    .into(new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("image/*");
                            share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                            share.putExtra(Intent.EXTRA_STREAM, UtilityFunctions.getLocalBitmapUri(activity, bitmap));
                            startActivity(Intent.createChooser(share, "How do you want to share this Image?"));
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) { }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) { }
                    });
        }
    }
}
