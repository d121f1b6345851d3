/*
 * Hosts either an AssetIdsGalleryFragment, when the intent carries a list of asset ids, or a
 * SingleSetFragment for a curated set, and can run a custom enter and return transition. With
 * isCustomTransition on, the enter transition is postponed and the toolbar is hidden until
 * customTransitionFinished fades it in. On back, if the set's grid still shows its first item, the
 * fragment's prepareForCustomBackToShowcaseTransition runs instead of the normal back. An empty
 * result arrives through the SingleSetActivityCallback method noAssets, which closes the screen
 * with a toast.
 */
package com.cydedex.gettyimages.activities;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;

import com.cydedex.androidconnect.model.CuratedSet;
import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.gettyimages.R;
import com.cydedex.gettyimages.fragments.AssetIdsGalleryFragment;
import com.cydedex.gettyimages.fragments.SingleSetFragment;

import java.util.ArrayList;
import java.util.List;

public class SingleSetActivity extends AAuthRequiredActivity implements View.OnClickListener, AssetIdsGalleryFragment.SingleSetActivityCallback {

    /**
     * Intent extra keys: sSetId carries the CuratedSet parcel, and sAssedIds carries an ArrayList
     * of asset id strings.
     */
    public static final String sSetId = "singlesetactivity.set";
    public static final String sAssedIds = "singlesetactivity.assets";

    CuratedSet gs;
    /**
     * The flag is taken from the intent; onCreate clears it when a saved state lacks the
     * hasAlreadyExisted key that onSaveInstanceState writes.
     */
    boolean isCustomTransition = false;
    ArrayList<String> mAssetIds;
    ArrayList<MediaAsset> mAssets;
    SingleSetFragment singleSetFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        Window window = getWindow();
        window.setStatusBarColor(getResources().getColor(R.color.black));
       }

        isCustomTransition = getIntent().getBooleanExtra("isCustomTransition", false);
        // State saved by onSaveInstanceState always holds the key, so a screen recreated from it
        // keeps the intent's flag.
        if (savedInstanceState != null && !savedInstanceState.containsKey("hasAlreadyExisted")) {
            isCustomTransition = false;
        }



        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isCustomTransition) {
            // requestFeature must be called before setContentView, or the platform throws, so this
            // block comes first.
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            try {
                // Once postponed, the enter transition waits for a matching start call; any
                // exception here is ignored so the screen still builds.
                supportPostponeEnterTransition();

            } catch (Exception e) {

            }

        }

        setContentView(R.layout.activity_single_set);

        if (isCustomTransition) {
            // The toolbar starts fully transparent, and customTransitionFinished animates its
            // alpha back to 1.
            findViewById(R.id.relativeLayout_adpToolbar).setAlpha(0);
        }


        Intent intent = getIntent();
        this.gs = intent.getParcelableExtra(sSetId);
        this.mAssetIds = intent.getStringArrayListExtra(sAssedIds);

        ImageButton backButton = (ImageButton) findViewById(R.id.imageButton_singleSetBack);
        backButton.setOnClickListener(this);

        addFragment();
    }

    private void addFragment() {

        // The id list takes precedence: when it is present, the set parcel is not used for the
        // fragment.
        if (mAssetIds != null) {
            initAssetIdsGalleryFragment();

        } else {
            initSingleSetFragment();
        }

    }

    private void initAssetIdsGalleryFragment() {
        FragmentManager fm = getSupportFragmentManager();
        AssetIdsGalleryFragment assetIdsGalleryFragment = AssetIdsGalleryFragment.newInstance(mAssetIds);

        // Fragments of both kinds are removed, so switching between an id list and a set through
        // onNewIntent leaves only the new one of these kinds in the frame.
        if (fm.getFragments() != null && !fm.getFragments().isEmpty()) {
            for (Fragment f : fm.getFragments()) {
                if (f instanceof AssetIdsGalleryFragment || f instanceof SingleSetFragment) {
                    fm.beginTransaction().remove(f).commit();
                }
            }
        }

        fm.beginTransaction().add(R.id.frame_single_set, assetIdsGalleryFragment).commit();
    }

    private void initSingleSetFragment() {
        FragmentManager fm = getSupportFragmentManager();
        singleSetFragment = SingleSetFragment.newInstance(gs);
        // setId comes from a plain "setId" extra, separate from the parcel under sSetId.
        singleSetFragment.setId = getIntent().getStringExtra("setId");
        singleSetFragment.isCustomTransition = isCustomTransition;
        List<Fragment> frags =  fm.getFragments();

        if (fm.getFragments() != null && !frags.isEmpty()) {
            for (Fragment f : frags) {
                if (f instanceof SingleSetFragment || f instanceof AssetIdsGalleryFragment) {
                    fm.beginTransaction().remove(f).commit();
                }
            }
        }

        fm.beginTransaction().add(R.id.frame_single_set, singleSetFragment).commit();
    }

    /**
     * Returns true if any span's first visible position is 0, meaning the top item is on screen;
     * for example, positions [3, 0] give true and [4, 5] give false.
     */
    private boolean needsCustomBackTransition() {
        StaggeredGridLayoutManager sglm = (StaggeredGridLayoutManager) singleSetFragment.mRecycler.getLayoutManager();
        int[] viewsIds = sglm.findFirstVisibleItemPositions(null);
        boolean containsTop = false;

        for (int i = 0; i < viewsIds.length; i++) {
            int viewId = viewsIds[i];
            if (viewId == 0) {
                containsTop = true;
                break;
            }
        }

        return containsTop;
    }

    /**
     * The custom return runs only when the flag is set, the grid's top is visible and the device
     * runs Lollipop or later; it sets RESULT_OK with no data and lets the fragment drive the exit.
     * Every other case falls through to a normal back with customTransition set to failed.
     */
    @Override
    public void onBackPressed() {

       if (isCustomTransition) {

           boolean needsBackTransition = needsCustomBackTransition();

           if (needsBackTransition) {

               if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                   setResult(RESULT_OK);
                   singleSetFragment.prepareForCustomBackToShowcaseTransition();
                   // This return skips super.onBackPressed on the custom path.
                   return;

               }
           }
       }

        Intent data = new Intent();
        data.putExtra("customTransition", "failed");
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written on every save so that onCreate can recognise state saved by this activity.
        outState.putBoolean("hasAlreadyExisted", true);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // As in the enter path, the fragment's setupForReenter runs after postponing, and
                // any failure is swallowed so reentry continues.
                supportPostponeEnterTransition();
                singleSetFragment.setupForReenter();
            } catch (Exception e) {

            }
        }

        super.onActivityReenter(resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imageButton_singleSetBack) {
            onBackPressed();
        }
    }

    /**
     * Fades the toolbar that onCreate hid back to full opacity over 300 ms.
     */
    public void customTransitionFinished() {

        View v = findViewById(R.id.relativeLayout_adpToolbar);
        PropertyValuesHolder pvholder = PropertyValuesHolder.ofFloat("alpha", 1f);
        ObjectAnimator xAnimator = ObjectAnimator.ofPropertyValuesHolder(v, pvholder);
        xAnimator.setDuration(300);
        xAnimator.start();
    }

    @Override
    public void noAssets() {
        // Shows the no-results message, then closes this screen.
        Toast.makeText(this, getResources().getString(R.string.no_search_results), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setId is read from the new intent because setIntent runs first; gs and mAssetIds are
        // read from it here.
        setIntent(intent);
        this.gs = intent.getParcelableExtra(sSetId);
        this.mAssetIds = intent.getStringArrayListExtra(sAssedIds);
        addFragment();
    }
}
