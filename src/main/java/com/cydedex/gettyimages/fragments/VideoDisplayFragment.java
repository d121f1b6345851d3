/*
 * Plays one video asset in a VideoView and starts or rewinds it depending on whether the fragment
 * is on screen. The host reports this through setOnScreen, which may be called before or after the
 * view exists. mOnScreen is shared between setOnScreen, onViewCreated and the prepared callback,
 * so whichever of them runs last sees the current value.
 */
package com.cydedex.gettyimages.fragments;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.cydedex.androidconnect.model.VideoAsset;
import com.cydedex.gettyimages.R;

public class VideoDisplayFragment extends ADisplayMediaFragment<VideoAsset> {
    public static final String sVideoParcelable = "parcelable.video";

    private VideoView mVideoView;
    /**
     * Written only by setOnScreen and false until then. It decides whether playback runs once the
     * video is prepared.
     */
    private boolean mOnScreen;

    public VideoDisplayFragment() {}

    public static VideoDisplayFragment newInstance(VideoAsset video,String bundleID) {
        VideoDisplayFragment fragment = new VideoDisplayFragment();
        Bundle args = new Bundle();
        args.putParcelable(sVideoParcelable, video);
        args.putString("Search",bundleID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mRoot = inflater.inflate(R.layout.fragment_adp_video, container, false);

        mVideoView = (VideoView) mRoot.findViewById(R.id.adpSurfaceView);

        // The asset is read from the arguments here rather than in onCreate, so mAsset is set each
        // time the view is built.
        mAsset = (VideoAsset) getArguments().get(sVideoParcelable);
        String uri = mAsset.getCompUri();
        mVideoView.setVideoURI(Uri.parse(uri));
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared (MediaPlayer mp) {
                // Playback starts first. An off-screen fragment is then rewound and paused, which
                // leaves the prepared player at position 0 for a later start.
                mVideoView.start();
                // If we're not on screen, stop the video.
                if(!mOnScreen) {
                    mVideoView.seekTo(0);
                    mVideoView.pause();
                }
            }
        });

        return mRoot;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(mOnScreen) {
            // A start requested before preparation finishes is held by the VideoView and carried
            // out once the player is ready.
            mVideoView.start();
        }
    }

    @Override
    public void onDestroy() {
        mVideoView.stopPlayback();
        mVideoView.setOnPreparedListener(null);
        // Clearing the field makes any later setOnScreen call return early instead of touching a
        // released view.
        mVideoView = null;
        super.onDestroy();

    }

    /**
     * Called by the host with the fragment's visibility. Before the view exists it only records
     * the flag, which onViewCreated and onPrepared then read.
     */
    public void setOnScreen(Boolean onScreen) {
        mOnScreen = onScreen;
        if(mVideoView == null) {
            return;
        }

        // The declared type is VideoAsset, so the instanceof test fails only when mAsset is null.
        if (mOnScreen && !mVideoView.isPlaying() && (mAsset instanceof VideoAsset)) {
            mVideoView.start();
        } else if (!mOnScreen && mVideoView.isPlaying()) {
            // Rewound and paused as onPrepared does, not released, so that a later
            // setOnScreen(true) can start it again.
            mVideoView.seekTo(0);
            mVideoView.pause();
        }
    }
}
