/*
 * Plays one 360-degree video asset in a VrVideoView, starting it only while the fragment is marked
 * as on screen. newInstance stores the asset in the arguments, onCreate reads it back, and
 * onCreateView wires up the view, the mute toggle and the replay button. setOnScreen can arrive
 * before or after the view exists, so the mOnScreen flag is shared: onCreateView starts playback
 * if the flag is already set, and once the view exists setOnScreen starts or pauses playback
 * directly. The mute choice is kept in the default shared preferences under 360_muted, so it
 * carries across instances and launches.
 */
package com.cydedex.gettyimages.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.androidconnect.model.VideoAsset;
import com.cydedex.gettyimages.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.vr.sdk.widgets.video.VrVideoEventListener;
import com.google.vr.sdk.widgets.video.VrVideoView;

import java.io.IOException;

/**
 * Video fragment for displaying VR video
 */
public class VrVideoFragment extends ADisplayMediaFragment {

    public final static int LOAD_VIDEO_STATUS_UNKNOWN = 0;
    public final static int LOAD_VIDEO_STATUS_SUCCESS = 1;
    public final static int LOAD_VIDEO_STATUS_ERROR = 2;
    private ContentLoadingProgressBar mProgressBar;
    /**
     * Argument key written by newInstance and read back by onCreate; both must use the same key.
     */
    private static String sFragmentParam = "vrimagefragment.param1";
    private VrVideoView mPanoView;
    private FirebaseAnalytics mFirebaseAnalytics;
    private ImageButton volumeToggle;
    private ImageButton replayButton;
    private boolean isMuted;
    /**
     * Set by setOnScreen and cleared by onPause; onCreateView reads it to start playback when
     * visibility was reported before the view was built.
     */
    private boolean mOnScreen = false;
    private int loadVideoStatus = LOAD_VIDEO_STATUS_UNKNOWN;
    private boolean isPaused = false;

    /**
     * Puts the asset in the argument bundle, so it comes back with the fragment's arguments when
     * the fragment is recreated.
     */
    public static VrVideoFragment newInstance(MediaAsset asset) {
        Bundle args = new Bundle();
        args.putParcelable(sFragmentParam, asset);

        VrVideoFragment fragment = new VrVideoFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        // Throws a NullPointerException if the fragment was not built through newInstance, because
        // getArguments is then null, and a ClassCastException if the asset is not a VideoAsset.
        mAsset = (VideoAsset) bundle.getParcelable(sFragmentParam);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRoot = inflater.inflate(R.layout.content_vr_video_asset, container, false);

        ContentLoadingProgressBar progressBar = (ContentLoadingProgressBar) mRoot.findViewById(R.id.vrProgress);
        // The spinner stays up until the load listener in play360Video hides it.
        progressBar.setIndeterminate(true);
        progressBar.show();
        mProgressBar = progressBar;

        mPanoView = (VrVideoView) mRoot.findViewById(R.id.pano_view);
        mPanoView.setInfoButtonEnabled(false);
        mPanoView.setFullscreenButtonEnabled(false);

        // Initialize the gyroscope.
        SensorManager sensorManager =
                (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);

        // The gyroscope is optional. If the gyroscope is not detected, fall back to the touch input.
        mPanoView.setTouchTrackingEnabled(sensor == null);

        volumeToggle = (ImageButton) mRoot.findViewById(R.id.volume_toggle);
        volumeToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIsMuted(!isMuted);
            }
        });
        // setIsMuted needs both volumeToggle and mPanoView assigned, which is why the stored value
        // is applied only after both lookups.
        Boolean muted = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("360_muted", false);
        setIsMuted(muted); // Setting initial mute value from settings

        replayButton = (ImageButton) mRoot.findViewById(R.id.replay_button_360);
        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rewinds to the start; the button becomes visible again through onCompletion in
                // the listener set by play360Video.
                mPanoView.seekTo(0);
                replayButton.setVisibility(View.GONE);
            }
        });

        // In case we were already on screen and the page was created, start the player up
        if (mOnScreen == true) {
            play360Video();
        }

        return mRoot;
    }

    /**
     * Mutes/Un-mutes the 360 video allowing the user to listen and toggles icon
     *
     * @param isMuted whether or not to mute
     */
    private void setIsMuted(boolean isMuted) {
        this.isMuted = isMuted;
        volumeToggle.setImageResource(isMuted ? R.drawable.ic_volume_off_white_24dp : R.drawable.ic_volume_up_white_24dp);
        // Volume is 0 when muted and 1 otherwise.
        mPanoView.setVolume(isMuted ? 0 : 1);

        // Every call writes the preference, including calls that only reapply the stored value;
        // apply queues the write asynchronously.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        prefs.edit().putBoolean("360_muted", isMuted).apply(); // We want to save this for next time
    }

    /**
     * @return whether or not the 360 video view is muted
     */
    public boolean isMuted() {
        return isMuted;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only playback is paused here; rendering keeps running until setOnScreen(false) or
        // onDestroy pauses it.
        mOnScreen = false;
        if (mPanoView != null) {
            mPanoView.pauseVideo();
        }
    }

    /**
     * Swaps between play and pause, tracking the state in isPaused instead of asking the view; it
     * starts out assuming playback is running.
     */
    private void togglePause() {
        if (isPaused) {
            mPanoView.playVideo();
        } else {
            mPanoView.pauseVideo();
        }
        isPaused = !isPaused;
    }

    /**
     * When the view does not exist yet, only the flag is stored and onCreateView acts on it.
     * Leaving the screen pauses both playback and rendering, and coming back goes through
     * play360Video, which resumes rendering.
     */
    public void setOnScreen(boolean onScreen) {

        mOnScreen = onScreen;
        if (mOnScreen && mPanoView != null) {
            play360Video();
        } else if (!mOnScreen && mPanoView != null) {
            mPanoView.pauseVideo();
            mPanoView.pauseRendering();
        }
    }

    @Override
    public void onDestroy() {
        // The view is paused and shut down before the superclass teardown runs.
        if (mPanoView != null) {
            mPanoView.pauseRendering();
            mPanoView.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Plays/resumes the 360 video
     */
    private void play360Video() {
        // Logged on every call, so each return to the screen with the view present counts as a
        // play.
        mFirebaseAnalytics.logEvent("VR_VIDEO_PLAYED", new Bundle());
        VrVideoView.Options videoOptions = new VrVideoView.Options();
        videoOptions.inputFormat = VrVideoView.Options.FORMAT_DEFAULT;
        videoOptions.inputType = VrVideoView.Options.TYPE_MONO;

        // Undoes the pauseRendering done by setOnScreen(false).
        mPanoView.resumeRendering();

        // Reapplies the stored mute state, so a change made through another instance sharing the
        // preference takes effect here.
        Boolean muted = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("360_muted", false);
        setIsMuted(muted); // Setting initial mute value from settings

        // Replaces any listener set by an earlier call, so callbacks do not pile up.
        mPanoView.setEventListener(new VrVideoEventListener() {

            @Override
            public void onCompletion() {
                super.onCompletion();
                replayButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadSuccess() {
                super.onLoadSuccess();
                // Playback starts only once loading succeeds, not directly after loadVideo is
                // called.
                mProgressBar.hide();
                mPanoView.playVideo();
            }
        });

        try {
            // The video is loaded from the asset's comp URI on every call; an IOException is only
            // printed.
            mPanoView.loadVideo(Uri.parse(mAsset.getCompUri()), videoOptions);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
