/*
 * Shows a SearchFragment configured from the launching intent's extras, with the intent's title on
 * the action bar. init copies each extra straight into the fragment's fields and replaces every
 * fragment in the manager with the new one; it runs on create and again on each new intent.
 */
package com.cydedex.gettyimages.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;

import com.cydedex.gettyimages.R;
import com.cydedex.gettyimages.fragments.SearchFragment;

import java.util.List;

public class SingleGalleryActivity extends AAuthRequiredActivity {

    ActionBar bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_gallery);

        bar = getSupportActionBar();
        init();
    }

    protected void init () {
        String title = getIntent().getStringExtra("title");
        // Without a title extra nothing is set up and the screen stays empty; both launches from
        // MoreInfoActivity pass a title.
        if (title != null) {
            bar.setTitle(title);

            SearchFragment fragment = new SearchFragment();
            // Absent extras leave fields null: a similar-row launch sets assetId but no artist,
            // and an artist-row launch sets artist but no assetId.
            fragment.assetId = getIntent().getStringExtra("assetId");
            fragment.artist = getIntent().getStringExtra("artist");
            fragment.searchType = getIntent().getStringExtra("searchType");
            fragment.assetType = getIntent().getStringExtra("assetType");
            fragment.searchPhrase = getIntent().getStringExtra("searchPhrase");
            fragment.sortOrder = getIntent().getStringExtra("sortOrder");
            fragment.format = getIntent().getStringExtra("format");

            FragmentManager fm = getSupportFragmentManager();

            if (fm.getFragments() != null) {
                List<Fragment> frags = fm.getFragments();

                if (frags != null) {
                    for (Fragment f : frags) {
                        // Each fragment is removed in its own transaction, whatever its type.
                        fm.beginTransaction().remove(f).commit();
                    }
                }

            }
            // The earlier SearchFragment, restored or from an earlier intent, is removed above, so
            // the layout holds only this one.
            fm.beginTransaction().add(R.id.singleGalleryRelativeLayout, fragment).commit();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent runs first so that init reads the new intent's extras.
        setIntent(intent);
        init();
        super.onNewIntent(intent);
    }


}
