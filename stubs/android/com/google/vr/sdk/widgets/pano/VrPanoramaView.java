// Stand-in for the Google VR SDK's panorama widget (com.google.vr.sdk.widgets.pano.VrPanoramaView), a 360-degree
// renderer that no registry serves. This plain stand-in shows the picture flat: a FrameLayout holding one ImageView.
// Only the members the app calls (VRImageFragment, VrRecyclerAdapter, GettyVrPanoramaView): the XML constructor,
// loadImageFromBitmap, setEventListener and shutdown; the switches and rendering calls are VrWidgetView's.
package com.google.vr.sdk.widgets.pano;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.google.vr.sdk.widgets.common.VrWidgetView;

public class VrPanoramaView extends VrWidgetView {

    private final ImageView mImageView;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private VrPanoramaEventListener mEventListener;

    public VrPanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A tap on the picture is reported to the event listener, as the widget reports taps on its view.
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEventListener != null) {
                    mEventListener.onClick();
                }
            }
        });
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the bitmap and then tells the listener, on the main thread, that it has loaded. The options are not
     * read: a flat picture looks the same for every input type.
     */
    public void loadImageFromBitmap(Bitmap bitmap, Options options) {
        mImageView.setImageBitmap(bitmap);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mEventListener != null) {
                    mEventListener.onLoadSuccess();
                }
            }
        });
    }

    public void setEventListener(VrPanoramaEventListener eventListener) {
        mEventListener = eventListener;
    }

    /**
     * Drops the picture and the listener; a load still pending reports nothing.
     */
    public void shutdown() {
        mEventListener = null;
        mImageView.setImageDrawable(null);
    }

    public static class Options {
        public static final int TYPE_MONO = 1;

        public int inputType = TYPE_MONO;
    }
}
