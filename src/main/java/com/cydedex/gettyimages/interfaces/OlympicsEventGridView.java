/*
 * Olympics event grid operations: show a list of events and set the action bar title.
 */
package com.cydedex.gettyimages.interfaces;

import android.content.Context;

import com.cydedex.androidconnect.model.Event;

import java.util.ArrayList;

public interface OlympicsEventGridView extends GettyView {

    void showEvents(ArrayList<Event> result);

    void setActionBarTitle(String title);

    Context getContextForPresenter();
}
