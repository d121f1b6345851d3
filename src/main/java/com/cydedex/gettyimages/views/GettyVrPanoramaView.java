package com.cydedex.gettyimages.views;

import android.content.Context;
import android.util.AttributeSet;

import com.google.vr.sdk.widgets.pano.VrPanoramaView;

/**
 * The panorama view of the VR list's cards. Its callers use only VrPanoramaView's own API.
 */
public class GettyVrPanoramaView extends VrPanoramaView {

    public GettyVrPanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
