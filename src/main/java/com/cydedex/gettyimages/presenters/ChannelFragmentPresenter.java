/*
 * Presenter for one channel's list of curated items. The channel is looked up by position in the
 * activity's channelsDataMap, and its data is requested over the default EventBus. Responses and
 * connection failures count only when this presenter made the request. Selecting an item opens a
 * detail activity for the item's curated set id. The presenter registers in its constructor and
 * unregisters in onDestroy.
 */
package com.cydedex.gettyimages.presenters;

import android.content.Intent;

import com.cydedex.androidconnect.events.ChannelDataRequestEvent;
import com.cydedex.androidconnect.events.ChannelDataResponseEvent;
import com.cydedex.androidconnect.events.ConnectionFailureResponseEvent;
import com.cydedex.androidconnect.model.Channel;
import com.cydedex.androidconnect.model.ChannelItem;
import com.cydedex.gettyimages.activities.MainActivity;
import com.cydedex.gettyimages.activities.SingleSetActivity;
import com.cydedex.gettyimages.interfaces.IChannelFragmentView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChannelFragmentPresenter extends APresenter {

    private IChannelFragmentView mView;
    private Channel mChannel;

    public ChannelFragmentPresenter(IChannelFragmentView view) {
        super(view);
        mView = view;
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    public void onViewCreated() {
        // no-op
    }

    /**
     * If no channel exists at that position, nothing is requested and mChannel stays null.
     */
    public void onViewCreated(MainActivity mainActivity, int position) {
        mChannel = mainActivity.channelsDataMap.get(position);

        if(mChannel != null) {
            mView.showSpinner();
            EventBus.getDefault().post(new ChannelDataRequestEvent(mChannel, this));
        }
    }

    /**
     * Refresh repeats the request for the channel found in onViewCreated, so it relies on that
     * lookup having found a channel.
     */
    public void userSwipedForRefresh() {
        EventBus.getDefault().post(new ChannelDataRequestEvent(mChannel, this));
    }

    @Subscribe
    public void onChannelDataResponseEvent(ChannelDataResponseEvent event) {
        // A response without items stops the spinners and leaves the list as it is.
        if(event.getRequester() == this) {
            mView.stopSpinners();
            if(event.getItems() != null)
                mView.showChannelItems(event.getItems());
        }
    }

    @Subscribe
    public void onConnectionFailureResponseEvent(ConnectionFailureResponseEvent event) {
        // A failed load stops the spinners too.
        if(event.getRequester() == this)
            mView.stopSpinners();
    }

    /**
     * Passes the curated set id as the setId extra and leaves starting the activity to the view.
     */
    public void userSelectedItem(ChannelItem mItem) {
        Intent i = new Intent(mView.getContextForPresenter(), SingleSetActivity.class);
        i.putExtra("setId", mItem.getCuratedSetId());
        mView.showActivity(i);
    }

    @Override
    public void onDestroy() {
        // Unregisters before calling super.onDestroy, whose own registration check then finds
        // nothing to do.
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        super.onDestroy();
    }
}
