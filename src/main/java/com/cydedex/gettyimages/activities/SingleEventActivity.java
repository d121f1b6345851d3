/*
 * Hosts a SingleEventfragment for the event id in the intent under a translucent status bar, and
 * rebuilds that fragment whenever a new intent arrives. Back, from the button or the system, sets
 * RESULT_OK with customTransition set to failed, the same marker SingleSetActivity uses when it
 * skips its custom return. On Lollipop and later, a reentering transition is postponed while the
 * fragment calls setupForReenter.
 */
package com.cydedex.gettyimages.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.cydedex.gettyimages.R;
import com.cydedex.gettyimages.fragments.SingleEventfragment;

import java.util.List;

public class SingleEventActivity extends AAuthRequiredActivity implements View.OnClickListener {

    /**
     * Intent extra key for the event id, read in onCreate and again in onNewIntent.
     */
    public static final String sEventId = "singleeventactivity.eventId";
    private String mEventId;
    SingleEventfragment singleEventFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_single_event);

        // A missing extra leaves mEventId null, and that null is passed on to
        // SingleEventfragment.newInstance.
        this.mEventId = getIntent().getStringExtra(sEventId);


        ImageButton backButton = (ImageButton) findViewById(R.id.imageButton_singleEventBack);
        backButton.setOnClickListener(this);

        initFragment();
    }

    private void initFragment() {
        FragmentManager fm = getSupportFragmentManager();
        singleEventFragment = SingleEventfragment.newInstance(mEventId);
        List<Fragment> frags =  fm.getFragments();

        if (fm.getFragments() != null && !frags.isEmpty()) {
            for (Fragment f : frags) {
                if (f instanceof SingleEventfragment) {
                    fm.beginTransaction().remove(f).commit();
                }
            }
        }

        // The earlier event fragment, restored or from an earlier intent, is removed above, so
        // the frame holds only this one.
        fm.beginTransaction().add(R.id.frame_single_event, singleEventFragment).commit();
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra("customTransition", "failed");
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }


    @Override
    public void onActivityReenter(int resultCode, Intent data) {

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // Postponed before the fragment's setupForReenter; any exception, including one
                // from a null fragment, is swallowed so reentry still proceeds.
                supportPostponeEnterTransition();
                singleEventFragment.setupForReenter();
            } catch (Exception e) {

            }
        }

        super.onActivityReenter(resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.imageButton_singleEventBack) {
            onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        // The new intent replaces the event id, and initFragment then swaps in a fresh fragment
        // for it.
        this.mEventId = intent.getStringExtra(sEventId);
        initFragment();
    }

}
