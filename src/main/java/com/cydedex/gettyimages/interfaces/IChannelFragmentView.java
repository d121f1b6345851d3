/*
 * Channel screen operations for its presenter: show channel items, control spinners, and launch an
 * activity from an intent.
 */
package com.cydedex.gettyimages.interfaces;

import android.content.Intent;

import com.cydedex.androidconnect.model.ChannelItem;

import java.util.ArrayList;

public interface IChannelFragmentView extends GettyView {
    void showChannelItems(ArrayList<ChannelItem> channelItems);
    void stopSpinners();
    void showSpinner();
    void showActivity(Intent intent);
}
