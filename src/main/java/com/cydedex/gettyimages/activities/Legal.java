/*
 * Lists four legal documents (terms of use, privacy policy, license information and editorial
 * policy) by their localized labels. Tapping a row opens the matching link from
 * LocalizationUtilities in a browser. Labels and links are two parallel lists read by the same row
 * position, and a back button closes the screen.
 */
package com.cydedex.gettyimages.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import com.cydedex.gettyimages.LocalizationUtilities;
import com.cydedex.gettyimages.R;

import java.util.ArrayList;
import java.util.Locale;

public class Legal extends AppCompatActivity {

    // declare global variables here
    ListView listView;
    private ImageButton mBtnBack;
    private ContentLoadingProgressBar mProgressBar;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal);
        // Label order must match the link order built below, since one row position indexes both
        // lists.
        final ArrayList<String> listOfLegalStuff = new ArrayList<>();

        listOfLegalStuff.add(getString(R.string.terms_of_use));
        listOfLegalStuff.add(getString(R.string.privacy_policy_label));
        listOfLegalStuff.add(getString(R.string.license_information));
        listOfLegalStuff.add(getString(R.string.editorial_policy));


        // grab list view from view
        listView = (ListView)findViewById(R.id.generic_listview);
        // The back button just closes this screen.
        mBtnBack = (ImageButton)findViewById(R.id.adpContainerBackButton);

        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String lang = Locale.getDefault().getLanguage();

        final ArrayList<String> listOfUrls = new ArrayList<>();

        // One link per label, in the same order: terms, privacy, license, editorial. Each is
        // resolved with this activity as the context.
        listOfUrls.add(LocalizationUtilities.getLocalizedTermsLink(this));
        listOfUrls.add(LocalizationUtilities.getLocalizedPrivacyPolicyLink(this));
        listOfUrls.add(LocalizationUtilities.getLocalizedLicenseLink(this));
        listOfUrls.add(LocalizationUtilities.getLocalizedEditorialLink(this));

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getBaseContext(),
                android.R.layout.simple_expandable_list_item_1, listOfLegalStuff);

        listView.setAdapter(arrayAdapter);

        // Click of listView items will lead to link for legal  website
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                // The tapped position picks the link. For example,
                                                // the second row opens the privacy policy link at
                                                // index 1.
                                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
                                                        .parse(listOfUrls.get(position)));
                                                startActivity(browserIntent);
                                            }
                                        });
    }
}
