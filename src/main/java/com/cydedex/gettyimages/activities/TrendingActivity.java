/*
 * Shows a list of trending assets, passed in through the intent, inside a fragment, and can run a
 * custom enter and return transition with the calling screen. onCreate reads the transition flag,
 * postpones the enter transition and hides the toolbar, and customTransitionFinished later fades
 * the toolbar back in. On back, the activity checks whether the grid is scrolled to its first
 * item. Only then does it hand the exit to the fragment's return transition; otherwise it sets a
 * result whose "customTransition" extra reads "failed" and leaves normally. A saved-state marker
 * decides whether a recreated activity keeps the transition flag.
 */
package com.cydedex.gettyimages.activities;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.cydedex.androidconnect.model.TrendingAsset;
import com.cydedex.gettyimages.R;
import com.cydedex.gettyimages.fragments.TrendingFragment;

import java.util.ArrayList;

public class TrendingActivity extends AppCompatActivity implements View.OnClickListener {

    private ArrayList<TrendingAsset> mTrendingAssets;
    /**
     * Intent extra key under which the caller passes the trending assets as a parcelable list.
     */
    public static final String sTrendingAssets = "TrendingActivity.trendingAssets";


    /**
     * Read from the intent extra and copied into the fragment, so both agree on whether the custom
     * transition runs.
     */
    boolean isCustomTransition = false;

    TrendingFragment trendingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = this.getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.black));

        }

        isCustomTransition = getIntent().getBooleanExtra("isCustomTransition", false);
        // A restored state without the marker turns the transition off. onSaveInstanceState always
        // writes the marker, so a state saved by this activity keeps the intent's value.
        if(savedInstanceState != null && !savedInstanceState.containsKey("hasAlreadyExisted"))
        {
            isCustomTransition = false;
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isCustomTransition)
        {
            // Window features must be requested before setContentView adds content, which is why
            // this runs ahead of it.
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            try
            {
                supportPostponeEnterTransition();
            }
            catch(Exception e)
            {

            }
        }
        setContentView(R.layout.activity_trending);

        if(isCustomTransition)
        {
            // Kept invisible while the transition plays; customTransitionFinished fades it back to
            // full opacity.
            findViewById(R.id.relativeLayout_adpToolbar).setAlpha(0);
        }

        mTrendingAssets= getIntent().getParcelableArrayListExtra(sTrendingAssets);

        ImageButton backButton = (ImageButton) this.findViewById(R.id.imageButton_singleSetBack);
        backButton.setOnClickListener(this);
        initTrendingFragment();
    }

    private void initTrendingFragment()
    {
        FragmentManager fm = this.getSupportFragmentManager();
        trendingFragment = TrendingFragment.newInstance(mTrendingAssets);
        trendingFragment.isCustomTransition = isCustomTransition;
        fm.beginTransaction().replace(R.id.frame_trending,trendingFragment).commit();
    }

    private boolean needsCustomBackTransition()
    {
        // Passing null makes the layout manager allocate one slot per span, and each slot holds
        // that span's first visible adapter position.
        int[] viewsIds = ((StaggeredGridLayoutManager) trendingFragment.mRecycler.getLayoutManager()).findFirstVisibleItemPositions(null);
        boolean needsTransition = false;
        for(int i = 0;i<viewsIds.length;i++)
        {
            int position = viewsIds[i];
            // Any span showing position 0 means the grid is at its top. For example, two spans
            // reporting {0, 1} give true, while {4, 5} give false.
            if(position ==0)
            {
                needsTransition = true;
                break;
            }
        }
        return needsTransition;
    }

    @Override
    public void onBackPressed() {

        if(isCustomTransition)
        {
            boolean needsBackTransition = needsCustomBackTransition();
            if(needsBackTransition && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                // No data extra is set here, unlike the other branches, and the fragment takes
                // over the exit instead of super.onBackPressed.
                setResult(RESULT_OK);
                trendingFragment.prepareForCustomBackToShowcaseTransition();
            }
            else
            {
                Intent intent = new Intent();
                // Tells the caller through the result that no custom return transition was
                // prepared.
                intent.putExtra("customTransition","failed");
                setResult(RESULT_OK,intent);
                super.onBackPressed();
            }
        }
        else
        {
            Intent intent = new Intent();
            intent.putExtra("customTransition","failed");
            setResult(RESULT_OK,intent);
            super.onBackPressed();
        }



    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Marker that onCreate checks on recreation to keep the custom transition flag.
        outState.putBoolean("hasAlreadyExisted", true);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

            try
            {
                // Holds the reenter transition while the fragment prepares its views for the
                // return from a child screen.
                supportPostponeEnterTransition();
                trendingFragment.setupForReenter();
            }
            catch(Exception e)
            {

            }
        }
        super.onActivityReenter(resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.imageButton_singleSetBack)
        {
            // Sends the toolbar back button through the same result and transition logic as the
            // system back key.
            onBackPressed();
        }
    }

    public void customTransitionFinished()
    {


        View toolbar = findViewById(R.id.relativeLayout_adpToolbar);
        // fade the toolbar back in
        ObjectAnimator alpha = ObjectAnimator.ofPropertyValuesHolder(toolbar, PropertyValuesHolder.ofFloat("alpha", 1));
        alpha.setDuration(300);
        alpha.start();

    }
}
