/*
 * Full-screen viewer that hosts one image or video fragment for a MediaAsset passed under sAsset.
 * onCreate first blacks out or hides the status bar according to the platform level. It then picks
 * the fragment by the intent action: display_Image adds an ImageDisplayFragment, display_Video a
 * VideoDisplayFragment, and any other or missing action closes the activity. Either fragment is
 * added under one tag and reports back through backpressed, which finishes the activity just as
 * the back key does.
 */
package com.cydedex.gettyimages.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.androidconnect.model.VideoAsset;
import com.cydedex.androidconnect.utilities.Logger;
import com.cydedex.gettyimages.R;
import com.cydedex.gettyimages.fragments.ADisplayMediaFragment;
import com.cydedex.gettyimages.fragments.ImageDisplayFragment;
import com.cydedex.gettyimages.fragments.VideoDisplayFragment;

import java.util.Iterator;

/*
    This activity class handles displaying an asset in full screen mode.
 */
public class IsolatedAssetActivity extends AAuthRequiredActivity implements ADisplayMediaFragment.IsolatedFragmentCallback{

    public static final String sAsset           = "IsolatedAssetActivity.asset";
    /**
     * The two actions are compared exactly against the intent's action string, so senders must use
     * these constants as they stand.
     */
    public static final String display_Image    = ".display.image";
    public static final String display_Video    = "display.video";
    private ADisplayMediaFragment idf;
    private MediaAsset mAsset;

    /**
     * One tag is shared by both fragment kinds, so removeAssetFragment finds whichever one is
     * attached.
     */
    private String sFragTag = "ImageDisplayFragment";
    private FrameLayout mFrameLayout;


    private ImageAsset mImageAsset;
    private VideoAsset mVideoAsset;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Window window = getWindow();

        // From Lollipop on, the status bar stays visible but is painted black. Before Jelly Bean,
        // the window fullscreen flag hides it. In between, the system UI visibility flag hides it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.black));
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager
                        .LayoutParams.FLAG_FULLSCREEN);
            } else {
                View decorView = getWindow().getDecorView();
                // Hide the status bar.
                int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
                decorView.setSystemUiVisibility(uiOptions);
                // Remember that you should never show the action bar if the
                // status bar is hidden, so hide that too if necessary.
                try {
                    // getActionBar returns null when the window has no framework action bar; the
                    // empty catch absorbs the failure that follows.
                    ActionBar actionBar = getActionBar();
                    actionBar.hide();
                } catch (Exception e){

                }
            }
        }
        setContentView(com.cydedex.gettyimages.R.layout.activity_single_fragment);

        mFrameLayout = (FrameLayout)findViewById(com.cydedex.gettyimages.R.id.container_frame);
        Intent i = getIntent();

        // The same extra is read again below into a typed field. mImageAsset being non-null is
        // what onResume checks.
        mAsset = i.getParcelableExtra(sAsset);

        String action = i.getAction();
        // an intent without an action falls through to the default branch
        if (action == null) {
            action = "";
        }

        // A switch on a String throws NullPointerException for null, which is why null is replaced
        // with an empty string above.
        switch ( action ){
            case display_Image:
                mImageAsset = i.getParcelableExtra(sAsset);
                initUI();
                break;
            case display_Video:
                mVideoAsset = i.getParcelableExtra( sAsset );
                initVideoUi();
                break;
            default:
                if(Logger.debug){
                    Toast.makeText( this, "DEBUG - No action retrieved from intent", Toast.LENGTH_LONG ).show(
                    );
                }
                // With no usable action, no fragment is added and the activity finishes at once.
                this.onBackPressed();
                break;
        }
    }


    /**
     * Returns early when an ImageDisplayFragment is already attached, for example one restored by
     * the fragment manager after recreation or added by an earlier call from onResume. Otherwise
     * it adds a new one into the frame under sFragTag.
     */
    protected void initUI(){
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getFragments() != null && fm.getFragments().size() > 0){
            for (Fragment f : getSupportFragmentManager().getFragments()){
                if( f instanceof ImageDisplayFragment){
                    return;
                }
            }

            // For this action the sAsset extra must be an ImageAsset, or this cast throws
            // ClassCastException.
            idf = ImageDisplayFragment.newInstance(  (ImageAsset)mAsset );
            fm.beginTransaction().add(
                mFrameLayout.getId(),
                idf, sFragTag ).commit();
            return;
        }

        idf = ImageDisplayFragment.newInstance( (ImageAsset)mAsset );
        fm.beginTransaction().add(mFrameLayout.getId(), idf, sFragTag ).commit();
    }

    /**
     * Mirrors initUI for video: it skips when a VideoDisplayFragment is already attached and
     * otherwise adds one, passing null as the second argument.
     */
    protected void initVideoUi(){
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getFragments() != null && fm.getFragments().size() > 0){
            for (Fragment f : getSupportFragmentManager().getFragments()){
                if( f instanceof VideoDisplayFragment){
                    return;
                }
            }

            // For this action the sAsset extra must be a VideoAsset, or this cast throws
            // ClassCastException.
            idf = VideoDisplayFragment.newInstance(  (VideoAsset)mAsset, null);
            fm.beginTransaction().add(
                    mFrameLayout.getId(),
                    idf, sFragTag ).commit();
            return;
        }

        idf = VideoDisplayFragment.newInstance( (VideoAsset)mAsset, null );
        fm.beginTransaction().add(mFrameLayout.getId(), idf, sFragTag ).commit();
    }

    protected void removeAssetFragment(){
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getFragments() != null && fm.getFragments().size() > 0){
            // The tagged fragment is cast to ADisplayMediaFragment, the base type of both
            // fragments added above.
            ADisplayMediaFragment frag = (ADisplayMediaFragment) fm.findFragmentByTag(sFragTag);
            if(frag != null) {
                fm.beginTransaction().remove( frag ).commit();
            }
        }
    }

    @Override protected void onResume() {
        super.onResume();
        // Runs on every resume after onCreate for the image action. initUI returns early when an
        // image fragment is already attached.
        if (mImageAsset != null) {
            this.initUI();
        }
    }

    @Override public void onBackPressed() {
        this.finish();
    }

    @Override public void backpressed() {
        // Called by the hosted fragment through IsolatedFragmentCallback; it closes the viewer
        // like the back key.
        this.finish();
    }
}
