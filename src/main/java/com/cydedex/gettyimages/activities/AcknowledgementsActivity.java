/*
 * Shows a titled list of library names and opens that library's license page in a browser when its
 * row is tapped. Names and URLs are kept in two parallel lists that are both read by row position.
 */
package com.cydedex.gettyimages.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cydedex.gettyimages.R;

import java.util.ArrayList;

public class AcknowledgementsActivity extends AppCompatActivity {

    // declare global variables here
    ListView listView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // import acknowledgements into list view
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acknowledgements);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.acknowledgments));

        // This list and listOfUrls below are parallel: entry i of each must describe the same
        // library. Adding a name without its URL, or in a different place, shifts every later
        // link.
        final ArrayList<String> listOfLegalStuff = new ArrayList<>();

        listOfLegalStuff.add("Fresco");
        listOfLegalStuff.add("Event Bus");
        listOfLegalStuff.add("Picasso");
        listOfLegalStuff.add("PhotoView by Chris Banes");
        listOfLegalStuff.add("Retrofit");
        listOfLegalStuff.add("Robotium");

        // grab list view from view
        listView = (ListView)findViewById(R.id.generic_listview);

        final ArrayList<String> listOfUrls = new ArrayList<>();

        //legal url to be hard coded in
        listOfUrls.add("https://raw.githubusercontent.com/facebook/fresco/master/LICENSE");
        listOfUrls.add("https://raw.githubusercontent.com/greenrobot/EventBus/master/LICENSE");
        listOfUrls.add("http://square.github.io/picasso/#license");
        listOfUrls.add("https://raw.githubusercontent.com/chrisbanes/PhotoView/master/LICENSE");
        listOfUrls.add("http://square.github.io/retrofit/#license");
        listOfUrls.add("https://raw.githubusercontent.com/RobotiumTech/robotium/master/LICENSE");


        // Each name becomes one text row in a built-in platform layout, so a row's position is
        // also its index into both lists.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getBaseContext(),
                android.R.layout.simple_expandable_list_item_1, listOfLegalStuff);

        listView.setAdapter(arrayAdapter);

        // Click of listView items will lead to link for legal  website
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                // The tapped position indexes the URL list directly.
                                                // For example, tapping the third row opens
                                                // listOfUrls.get(2). The URL list must therefore be
                                                // at least as long as the name list.
                                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
                                                        .parse(listOfUrls.get(position)));
                                                // ACTION_VIEW on an http or https URI lets the
                                                // system choose the app that opens the page.
                                                startActivity(browserIntent);
                                            }
                                        });
    }

}
