// Stand-in for the Google VR SDK's com.google.vr.sdk.widgets.pano.VrPanoramaEventListener (see VrPanoramaView in this
// folder). A class with empty callbacks, of which the app overrides those it needs.
package com.google.vr.sdk.widgets.pano;

public class VrPanoramaEventListener {

    public void onLoadSuccess() {
    }

    public void onLoadError(String errorMessage) {
    }

    public void onClick() {
    }
}
