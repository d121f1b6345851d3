/*
 * Plays a video asset in a 16:9 TextureView and fills two horizontal carousels on the same page:
 * most-popular videos and videos available in 4k. requestMetadataForAsset posts a metadata request
 * for the board asset id, and the matching response sets asset and calls setupInterface. The
 * texture listener installed in setupAssetView builds a MediaPlayer once the surface exists. From
 * then on, setOnScreen, onPrepared and the completion listener share onScreen, mCompleted and
 * mProgressBar to decide whether to prepare, start or stop. onSearchResponseEvent routes each
 * search result into one of the two carousels by the sort order it echoes back.
 */
package com.cydedex.gettyimages.fragments;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.cydedex.androidconnect.events.MetadataVideoResponseEvent;
import com.cydedex.androidconnect.events.SearchResponseEvent;
import com.cydedex.androidconnect.events.VideoMetadataRequestEvent;
import com.cydedex.androidconnect.events.VideoSearchRequestEvent;
import com.cydedex.androidconnect.model.Filter;
import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.androidconnect.model.VideoAsset;
import com.cydedex.gettyimages.R;
import com.cydedex.gettyimages.activities.SingleGalleryActivity;
import com.cydedex.gettyimages.adapters.NotAvailableRecyclerAdapter;
import com.cydedex.gettyimages.adapters.SimilarRecyclerAdapter;

import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class ADPVideoFragment extends ADPFragment implements TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener {

    /**
     * Created for each surface in onSurfaceTextureAvailable, then stopped, released and nulled
     * when that surface is destroyed; it stays null while there is no surface or the asset has no
     * comp URI.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Whether the player played its video to the end, after which it can start again but not be
     * prepared.
     */
    private boolean mCompleted;
    private TextureView mTextureView;
    private VideoView mVideoView;
    private ContentLoadingProgressBar mProgressBar;

    /**
     * The metadata request takes a list, so the single board asset id is wrapped in one. Passing
     * this fragment lets onMetadataVideoResponseEvent pick out its own response.
     */
    protected void requestMetadataForAsset() {
        ArrayList<String> tempassets = new ArrayList<>();
        tempassets.add(this.boardAssetId);
        mBus.post(new VideoMetadataRequestEvent(tempassets, this));
    }

    @Subscribe
    public void onMetadataVideoResponseEvent(MetadataVideoResponseEvent event) {


        // Every subscribed instance receives each response; comparing by reference keeps only the
        // instance that posted the request.
        if (event.getRequester() != this) {
            return;
        }

        // An empty result leaves asset unchanged and the board progress bar still showing.
        if (!event.getAssets().isEmpty()) {
            // Only one id was requested, so only the first asset is used.
            this.asset = event.getAssets().get(0);
            this.setupInterface();
            mBoardProgressBar.hide();
        }
    }

    protected void setupAssetView() {
        View v = getView();
        if (v != null) {
            // The container takes the full width of the fragment's view. For example, 1080 px
            // gives a height of 1080 × 0.5625 = 607.5, which is truncated to 607.
            float realwidth = v.getWidth();
            ViewGroup frameLayout = (ViewGroup) v.findViewById(R.id.view_adpAssetViewContainer);
            ViewGroup.LayoutParams params = frameLayout.getLayoutParams();
            params.width = (int) realwidth;
            // 16:9 aspect ratio
            params.height = (int) (((float) params.width) * 0.5625f);
            frameLayout.setLayoutParams(params);

            // Passing true attaches the inflated TextureView to the container. The listener set
            // below then receives onSurfaceTextureAvailable once the surface is ready.
            getActivity().getLayoutInflater().inflate(R.layout.texture_view, frameLayout, true);
            mTextureView = (TextureView) frameLayout.findViewById(R.id.textureView_adp);
            mTextureView.setSurfaceTextureListener(this);
            mProgressBar = (ContentLoadingProgressBar) getView().findViewById(R.id.setProgress);
            mProgressBar.setIndeterminate(true);
            mProgressBar.bringToFront();
            // Stays hidden until a prepareAsync call shows it; onPrepared hides it again.
            mProgressBar.hide();
        }
    }

    protected String textForSimilarTextView() {
        if (searchPhrase == null) {
                return getString(R.string.most_popular);
        } else {
            return getString(R.string.most_popular_in, searchPhrase);
        }
    }

    protected String textForMoreFromTextView() {
        if (searchPhrase == null) {
            // With no search phrase, an empty string fills the format argument of the 4k label.
            return getString(R.string.available_in_4k, "");
        } else {
            return getString(R.string.available_in_4k, searchPhrase);
        }
    }

    protected void makeRequestForSimilarPhotos() {
        Filter mfilter = new Filter();
        // onSearchResponseEvent compares the echoed search order against "most_popular" to place
        // results in the similar carousel. Every other order, including the 4k request, goes to
        // the more-from-artist carousel.
        mfilter.sortOrder = "most_popular";
        mBus.post(new VideoSearchRequestEvent(1, 10, searchPhrase, mfilter, asset));
    }

    protected void makeRequestForMoreFromArtist() {
        Filter mfilter = new Filter();
        mfilter.formatAvailable = "4k";
        mBus.post(new VideoSearchRequestEvent(1, 10, searchPhrase, mfilter, asset));
    }

    @Override
    @Subscribe
    public void onSearchResponseEvent(SearchResponseEvent event) {

        // Responses are accepted only when their requester is this exact asset object, and they
        // are dropped when the view no longer exists.
        if (event.requester == asset) {
            if (getView() != null) {
                ArrayList<MediaAsset> searchAssets = event.getSearchResults();
                RecyclerView recyclerView;
                   if (event.getSearchOrder().equals("most_popular")) {
                   recyclerView = (RecyclerView) getView().findViewById(R.id.adpSimilarRecyclerView);
                } else {
                   recyclerView = (RecyclerView) getView().findViewById(R.id.adpMoreFromArtistRecyclerView);
                }

                // An empty result shows NotAvailableRecyclerAdapter rather than leaving the
                // carousel blank.
                if(searchAssets.isEmpty()) {
                    LinearLayoutManager horizontalLayoutManagaer =
                            new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                    recyclerView.setLayoutManager(horizontalLayoutManagaer);
                    recyclerView.setAdapter(new NotAvailableRecyclerAdapter());
                }
                else {
                    LinearLayoutManager horizontalLayoutManagaer =
                            new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                    recyclerView.setLayoutManager(horizontalLayoutManagaer);

                    recyclerView.setAdapter(new SimilarRecyclerAdapter(getContext(), searchAssets, "artist", new View.OnClickListener() {


                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getContext(), SingleGalleryActivity.class);
                            intent.putExtra("artist", asset.getArtist());
                            intent.putExtra("searchType", "");

                            intent.putExtra("assetType", "video");
                            // This title is only provisional: the later putExtra calls with the
                            // same "title" key replace it.
                            intent.putExtra("title", asset.getArtist());
                            intent.putExtra("searchPhrase", searchPhrase);
                            // The most-popular carousel passes its sort order to the gallery,
                            // while the 4k carousel passes format "4k" instead. Each logs its own
                            // analytics event.
                            if (event.getSearchOrder().equals("most_popular")){
                                Bundle params = new Bundle();
                                mFirebaseAnalytics.logEvent("ADP_VIDEO_MOST_POPULAR_SELECTED", params);
                                intent.putExtra("sortOrder", event.getSearchOrder());
                            } else {
                                intent.putExtra("format", "4k");
                                Bundle params = new Bundle();
                                mFirebaseAnalytics.logEvent("ADP_AVAILABLE_IN_4K_SELECTED", params);
                            }


                            String mytitle;
                            if (searchPhrase != null) {
                                if (event.getSearchOrder().equals("most_popular")) {
                                    mytitle = getString(R.string.most_popular_in, searchPhrase);
                                } else {
                                    mytitle = getString(R.string.available_in_4k, searchPhrase);
                                }
                                intent.putExtra("title", mytitle);
                            } else {
                                // Without a phrase, most-popular uses the plain popular title and
                                // 4k uses its label with an empty argument.
                                intent.putExtra("title", event.getSearchOrder().equals("most_popular") ? getString(R.string.popular) : getString(R.string.available_in_4k, ""));
                            }


                            startActivity(intent);
                        }

                    }));
                }
            }
        }
    }

    /**
     * The visibility stored here is also read by onSurfaceTextureAvailable and onPrepared.
     * Playback changes only when both the surface and the player exist and the asset is a
     * VideoAsset.
     */
    public void setOnScreen(Boolean aBoolean) {
        onScreen = aBoolean;
        if (mTextureView != null && mMediaPlayer != null) {
            if (aBoolean && !mMediaPlayer.isPlaying() && this.asset instanceof VideoAsset) {

                try {
                    // A stopped player must be prepared again before it can start, so becoming
                    // visible prepares rather than starts. onPrepared does the start. A finished
                    // one cannot be prepared; it starts again from the beginning.
                    if (mCompleted) {
                        mCompleted = false;
                        mMediaPlayer.start();
                    } else {
                        mMediaPlayer.prepareAsync();
                        mProgressBar.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (!aBoolean && mMediaPlayer.isPlaying()) {
                 mMediaPlayer.stop();
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
        // With no comp URI no player is made, so setOnScreen stays inert for this asset.
        if (this.asset != null && this.asset.getCompUri() != null) {
            // Wrapping the SurfaceTexture in a Surface lets the player render frames into the
            // TextureView.
            Surface s = new Surface(surfaceTexture);
            try {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setSurface(s);
                mMediaPlayer.setOnPreparedListener(this);
                // A fresh player has not completed, so the next start must go through preparation.
                mCompleted = false;
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        // Setting this makes the next setOnScreen(true) call start again instead
                        // of preparing.
                        mCompleted = true;
                    }
                });
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setDataSource(this.asset.getCompUri());
                // When the fragment is off screen, the player stays initialized but unprepared
                // until setOnScreen(true) prepares it.
                if (this.onScreen) {
                    mMediaPlayer.prepareAsync();
                    mProgressBar.show();
                }

            } catch (IOException e) {
                Log.e("e", e.getMessage());
            }
        }
    }

    @Override
    public void onStop() {
        // Only a playing player is stopped and released here; any other player is left for
        // onSurfaceTextureDestroyed or onDestroy.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onStop();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself once this callback
        // returns.
        return true;
    }

    @Override
    public void onDestroy() {
        // Releases the player if one is still held when the fragment is destroyed.
        if (this.mMediaPlayer != null) {
            this.mMediaPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    /**
     * Runs when prepareAsync completes. It removes the loading indicator and begins playback, or
     * stops the player when the page left the screen while it was preparing, so that becoming
     * visible prepares it again.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mProgressBar.hide();
        if (onScreen) {
            mediaPlayer.start();
        } else {
            mediaPlayer.stop();
        }
    }
}
