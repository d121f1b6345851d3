/*
 * Query search results screen operations: setUpRecyclerView takes a result list and
 * appendQuerySearchItems adds more, alongside spinner control, activity launches with optional
 * transition options, and access to the fragment.
 */
package com.cydedex.gettyimages.interfaces;

import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;

import com.cydedex.androidconnect.model.ImageAsset;

import java.util.ArrayList;

public interface IQuerySearchFragmentView extends GettyView {
    void showActivity(Intent intent);

    void showActivity(Intent intent, ActivityOptionsCompat activityOptionsCompat);

    void setUpRecyclerView(ArrayList<ImageAsset> results);

    void appendQuerySearchItems(ArrayList<ImageAsset> result);

    void stopSpinners();

    void showSpinner();

    Fragment getFragmentForPresenter();
}
