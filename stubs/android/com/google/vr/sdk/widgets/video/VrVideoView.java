// Stand-in for the Google VR SDK's 360-degree video widget (com.google.vr.sdk.widgets.video.VrVideoView), a renderer
// and player that no registry serves. This plain stand-in draws a black frame and plays nothing: it keeps the player
// state the app sets and reports a successful load. Only the members VrVideoFragment calls.
package com.google.vr.sdk.widgets.video;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.google.vr.sdk.widgets.common.VrWidgetView;

import java.io.IOException;

public class VrVideoView extends VrWidgetView {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private VrVideoEventListener mEventListener;
    private Uri mVideoUri;
    private boolean mPlaying;
    private long mPositionMs;
    private float mVolume = 1f;

    public VrVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    /**
     * Takes the video, stopped at its start, and tells the listener on the main thread that it has loaded. The
     * options are not read, as nothing is decoded.
     */
    public void loadVideo(Uri uri, Options options) throws IOException {
        mVideoUri = uri;
        mPlaying = false;
        mPositionMs = 0;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mEventListener != null) {
                    mEventListener.onLoadSuccess();
                }
            }
        });
    }

    public void playVideo() {
        mPlaying = mVideoUri != null;
    }

    public void pauseVideo() {
        mPlaying = false;
    }

    public void seekTo(long positionMs) {
        mPositionMs = positionMs;
    }

    public void setVolume(float volume) {
        mVolume = volume;
    }

    public void setEventListener(VrVideoEventListener eventListener) {
        mEventListener = eventListener;
    }

    /**
     * Stops and forgets the video and the listener; a load still pending reports nothing.
     */
    public void shutdown() {
        mEventListener = null;
        mVideoUri = null;
        mPlaying = false;
    }

    public static class Options {
        public static final int FORMAT_DEFAULT = 1;
        public static final int TYPE_MONO = 1;

        public int inputFormat = FORMAT_DEFAULT;
        public int inputType = TYPE_MONO;
    }
}
