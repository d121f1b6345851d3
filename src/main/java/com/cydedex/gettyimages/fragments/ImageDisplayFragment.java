/*
 * Shows one image asset in a zoomable Fresco view, with a back button that reports to the host
 * activity. newInstance stores the asset in the fragment arguments. onCreate reads it back into
 * mAsset, and onCreateView uses its URIs to build the image controller. onAttach picks up the host
 * callback, and onDestroy detaches the controller from the view.
 */
package com.cydedex.gettyimages.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.gettyimages.R;
import com.cydedex.gettyimages.views.frescozoomable.ZoomableDraweeView;

/**
 * A fragment that is able to display images.
 */
public class ImageDisplayFragment extends ADisplayMediaFragment<ImageAsset> {
    private ZoomableDraweeView mZoomableImageView;
    private ImageButton mBackView;

    /**
     * Set in onAttach only when the host context implements IsolatedFragmentCallback; otherwise it
     * stays null and the back button does nothing.
     */
    private ADisplayMediaFragment.IsolatedFragmentCallback mCallback;

    /**
     * Static factory method to instantiate an ImageDisplayFragment.
     * @param ass The asset to be displayed.
     * @return Instantiated instance of ImageDisplayFragment
     */
    public static ImageDisplayFragment newInstance(ImageAsset ass) {
        ImageDisplayFragment idf = new ImageDisplayFragment();
        Bundle b = new Bundle();
        // This key must match the one read in onCreate. The asset goes in as a Parcelable, so it
        // is restored with the arguments when the framework recreates the fragment.
        b.putParcelable("IsolatedAssetActivity.asset", ass);
        idf.setArguments(b);
        return idf;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading from the arguments rather than savedInstanceState works on first creation and on
        // recreation alike, because the framework restores the arguments bundle itself.
        mAsset = (ImageAsset) getArguments().get("IsolatedAssetActivity.asset");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mRoot = inflater.inflate(R.layout.fragment_adp_image, container, false);
        mZoomableImageView = (ZoomableDraweeView) mRoot.findViewById(R.id.zoomable_adp_isolated);
        mZoomableImageView.setAllowTouchInterceptionWhileZoomed(true);
        // Fresco shows the low-res comp image until the mid-res URI has loaded, then swaps it in.
        // Passing the view's current controller lets the builder reuse it instead of allocating a
        // new one.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setLowResImageRequest(ImageRequest.fromUri(mAsset.getCompUri()))
                .setUri(Uri.parse(mAsset.getMidResUri()))
                .setOldController(mZoomableImageView.getController())
                .build();
        mZoomableImageView.setController(controller);
        mZoomableImageView.setTapListener(createTapListener());

        mBackView = (ImageButton) mRoot.findViewById(R.id.adpContainerBackButton);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallback!=null) {
                    mCallback.backpressed();
                }
            }
        });
        return mRoot;
    }

    private GestureDetector.SimpleOnGestureListener createTapListener() {
        return new GestureDetector.SimpleOnGestureListener() {
            // Only long press is overridden, so every other gesture keeps the
            // SimpleOnGestureListener defaults.
            @Override public void onLongPress(MotionEvent e) { }
        };
    }

    @Override
    public void onDestroy() {
        // Detaching the controller before super.onDestroy releases the image held by the view
        // while the fragment is torn down.
        mZoomableImageView.setController(null);
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host without the callback raises ClassCastException; it is caught and printed, so
            // attach still succeeds with a null callback.
            mCallback = (IsolatedFragmentCallback) context;
        } catch (Exception E) {
            E.printStackTrace();
        }
    }
}
