/*
 * Requests the newest 360 VR videos, 30 per page, for the current page, by posting a video search
 * event on the bus.
 */
package com.cydedex.gettyimages.fragments;

import com.cydedex.androidconnect.events.VideoSearchRequestEvent;
import com.cydedex.androidconnect.model.Filter;

public class VrVideoListFragment extends VrListFragment {

    @Override
    protected void requestVrAssets() {
        Filter filter = new Filter();
        filter.keywordIdsTable.add("7111544"); //VR
        filter.sortOrder = "newest";
        mBus.post(new VideoSearchRequestEvent(currentPage, 30,"360vr", filter, this));
    }
}
