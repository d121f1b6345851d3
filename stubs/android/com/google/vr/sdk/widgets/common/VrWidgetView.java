// Stand-in for what the Google VR SDK's widgets (a renderer that no registry serves) have in common: the switches
// and rendering lifecycle calls that the app makes on both the panorama and the video widget. The stand-ins show
// their content flat, so there is no fullscreen or info button to show, nothing pans by touch or sensor, and nothing
// renders continuously that could be paused.
package com.google.vr.sdk.widgets.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VrWidgetView extends FrameLayout {

    public VrWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFullscreenButtonEnabled(boolean enabled) {
    }

    public void setInfoButtonEnabled(boolean enabled) {
    }

    public void setTouchTrackingEnabled(boolean enabled) {
    }

    public void pauseRendering() {
    }

    public void resumeRendering() {
    }
}
