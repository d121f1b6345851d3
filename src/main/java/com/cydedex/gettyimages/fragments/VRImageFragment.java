/*
 * Loads one image asset's high-resolution picture and shows it as a 360-degree panorama. The asset
 * comes in through the fragment arguments, written by newInstance and read back in onCreate.
 * onCreateView builds the panorama view and starts a Picasso download whose target passes the
 * bitmap to that view. The lifecycle overrides pause, resume and shut down panorama rendering.
 * They do nothing until onCreateView has assigned mPanoView.
 */
package com.cydedex.gettyimages.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.gettyimages.R;
import com.google.vr.sdk.widgets.pano.VrPanoramaEventListener;
import com.google.vr.sdk.widgets.pano.VrPanoramaView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class VRImageFragment extends ADisplayMediaFragment {

    /**
     * Null until onCreateView runs, which is why every lifecycle override checks it before use.
     */
    private VrPanoramaView mPanoView;
    /**
     * Kept in a field so the target stays reachable while the download runs, because Picasso holds
     * targets only weakly.
     */
    private Target mTarget;
    private static String sFragmentParam = "vrimagefragment.param1";

    public VRImageFragment() {
    }

    /**
     * The argument must be an ImageAsset at run time, because onCreate casts what it reads back to
     * ImageAsset.
     */
    public static VRImageFragment newInstance(MediaAsset mediaAsset) {
        Bundle args = new Bundle();
        args.putParcelable(sFragmentParam, mediaAsset);
        VRImageFragment fragment = new VRImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mAsset = (ImageAsset)args.getParcelable(sFragmentParam);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onPause() {
        // Rendering is paused before super.onPause, while the view is still valid.
        if (mPanoView != null) {
            mPanoView.pauseRendering();
        }
        super.onPause();
    }

    @Override
    public void onResume() {

        if (mPanoView != null) {
            mPanoView.resumeRendering();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if(mPanoView != null) {
            // Releases the panorama view's rendering resources when the fragment is destroyed.
            mPanoView.shutdown();
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mRoot = inflater.inflate(R.layout.content_vr_asset,container, false);
        final ContentLoadingProgressBar bar = (ContentLoadingProgressBar) mRoot.findViewById(R.id.vrProgress);
        bar.setIndeterminate(true);
        bar.hide();

        mPanoView = (VrPanoramaView) mRoot.findViewById(R.id.pano_view);
        mPanoView.setInfoButtonEnabled(false);
        mPanoView.setFullscreenButtonEnabled(false);


        // If the device has no gyroscope, getDefaultSensor returns null, and that null is the only
        // test this code makes.
        SensorManager sensorManager = (SensorManager)getContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor gyroscopeSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        boolean gyroscopeAvailable;

        if (gyroscopeSensor == null) {
            gyroscopeAvailable = false;
        } else {
            gyroscopeAvailable = true;
        }

        // Fall back to touch panning when there is no gyroscope
        mPanoView.setTouchTrackingEnabled(!gyroscopeAvailable);
        // Both callbacks are empty, so a failed panorama load has no visible effect here.
        mPanoView.setEventListener(new VrPanoramaEventListener() {
            @Override
            public void onLoadSuccess() {
            }

            @Override
            public void onLoadError(String errorMessage) {
            }
        });

        mTarget = new Target() {

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                VrPanoramaView.Options panoOptions = new VrPanoramaView.Options();
                // TYPE_MONO makes the view treat the bitmap as one full panorama rather than a
                // stereo pair.
                panoOptions.inputType = VrPanoramaView.Options.TYPE_MONO;
                mPanoView.loadImageFromBitmap(bitmap, panoOptions);
                bar.hide();
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                Log.i("onBitmapfailed ", " error" + errorDrawable);
            }
        };

        // NO_STORE keeps the large bitmap out of Picasso's memory cache. The image is downloaded
        // again each time the view is created.
        Picasso.with(mRoot.getContext())
                .load(this.mAsset.getHiResUri())
                .memoryPolicy(MemoryPolicy.NO_STORE)
                .into(mTarget);

        return mRoot;
    }

}
