// Stand-in for the Google VR SDK's com.google.vr.sdk.widgets.video.VrVideoEventListener (see VrVideoView in this
// folder). A class with empty callbacks, which the app overrides and calls through super. The stand-in player never
// finishes a video, so nothing calls onCompletion.
package com.google.vr.sdk.widgets.video;

public class VrVideoEventListener {

    public void onLoadSuccess() {
    }

    public void onCompletion() {
    }
}
